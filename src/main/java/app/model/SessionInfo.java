/*
 * Plain holder for a session token, avatar URL, nickname and expiry time, with public fields and
 * accessors and no checks. expireTime is 0 until it is set.
 */
package app.model;

public class SessionInfo {
    public String token;
    public String avatarUrl;
    public long expireTime;
    public String nickname;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
