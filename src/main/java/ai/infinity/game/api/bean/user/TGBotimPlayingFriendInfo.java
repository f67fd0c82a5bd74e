/*
 * Same shape as TGBotimFriendInfo with an extra userId beside botimUid, so one entry carries both
 * ids; the four strings are null until set, and the setters do no checks.
 */
package ai.infinity.game.api.bean.user;

public class TGBotimPlayingFriendInfo {
    private String userId;
    private String botimUid;
    private String name;
    private String photoUrl;

    public String getUserId() {
        return userId;
    }

    public String getBotimUid() {
        return botimUid;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
