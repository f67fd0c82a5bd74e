/*
 * Login result filled in by LoginResponse.parseLoginInfo: user id, login type code, open id,
 * access and refresh tokens, and access expiry. Any field the reply does not contain stays null,
 * or 0 for accessExpire.
 */
package app.model;

public class ThirdPartyLoginInfo {
    public String userId;
    /**
     * Holds the string code "1" to "7" rather than the server's type name, and is null when the
     * name was not recognised.
     */
    public String thirdType;
    public String refreshToken;
    public String accessToken;
    public long accessExpire;
    public String openId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public long getAccessExpire() {
        return accessExpire;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setAccessExpire(long accessExpire) {
        this.accessExpire = accessExpire;
    }
}
