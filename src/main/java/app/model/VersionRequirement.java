/*
 * Holds two minimum-version numbers. When ConfigResponse.parseVersionRequirement fills it, at most
 * one of them is set and the other stays 0.
 */
package app.model;

public class VersionRequirement {
    public int androidLoginVersion;
    public int minBotImVersion;

    public int getAndroidLoginVersion() {
        return androidLoginVersion;
    }

    public int getMinBotImVersion() {
        return minBotImVersion;
    }

    public void setAndroidLoginVersion(int androidLoginVersion) {
        this.androidLoginVersion = androidLoginVersion;
    }

    public void setMinBotImVersion(int minBotImVersion) {
        this.minBotImVersion = minBotImVersion;
    }
}
