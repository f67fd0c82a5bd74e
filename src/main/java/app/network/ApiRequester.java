/*
 * Runs each post on a shared thread pool. It form-encodes the parameters, sends them over
 * HttpURLConnection and reads the whole body when the status is 200. It then posts exactly one of
 * requestSuccess or requestFailure back through a main-looper Handler. Every exception, a non-200
 * status included, ends as a failure with code 1.
 */
package app.network;

import ai.infinity.game.api.result.TGResult;
import ai.infinity.game.api.result.TGResults;

import android.os.Handler;
import android.os.Looper;

import app.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form-encoded parameters off the main thread and answers on the main looper.
 */
public class ApiRequester {
    /**
     * Static, so all instances share it; a cached pool makes threads as needed and reuses idle
     * ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public interface RequestCallback {
        void requestSuccess(String resultStr);

        void requestFailure(TGResult error);
    }

    public void post(String url, Map<String, Object> params, RequestCallback callback) {
        // Bound to the main looper, so callbacks run on the main thread whatever thread called
        // post; tests must idle that looper to see them.
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                StringBuilder body = new StringBuilder();
                // Null params send an empty body.
                if (params != null) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        // Each pair becomes key=value, URL-encoded as UTF-8, and a null value
                        // turns into "null": {"orderId":"o 1"} gives orderId=o+1.
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                // Any other status, 201 included, counts as a failure: a 500 gives the message
                // "java.io.IOException: HTTP 500".
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status);
                }
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    in.transferTo(result);
                }
                String resultStr = result.toString(StandardCharsets.UTF_8.name());
                Logger.debug(url + " ==> " + resultStr);
                handler.post(() -> callback.requestSuccess(resultStr));
            } catch (Exception e) {
                Logger.debug(url + " failed: " + e);
                handler.post(() -> callback.requestFailure(TGResults.UNKNOWN(e.toString())));
            }
        });
    }
}
