package app.sdk.callback;

public interface ResultCallback {
    void onResult(String result);
}
