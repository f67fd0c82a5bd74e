/*
 * Listener stored in TGameSDK.accountCallback for expiry, kick and forbidden account events.
 */
package ai.infinity.game.api.callback;

public interface TGAccountCallback {
    void onLoginExpired();

    void onAccountKicked();

    void onForbidden(long expired, String reason);
}
