/*
 * Reports whether a custom event was tracked, with a failure message.
 */
package ai.infinity.game.api.callback;

public interface TrackEventCallback {
    void onTrackSuccess();

    void onTrackFailed(String message);
}
