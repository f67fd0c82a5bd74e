/*
 * Plain mutable holder for one friend entry: a botimUid id, a display name and a photo URL, each
 * null until its setter runs.
 */
package ai.infinity.game.api.bean.user;

public class TGBotimFriendInfo {
    private String botimUid;
    private String name;
    private String photoUrl;

    public String getBotimUid() {
        return botimUid;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setBotimUid(String botimUid) {
        this.botimUid = botimUid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
