/*
 * Test helpers around one shared game server process: startServer launches it once per JVM and
 * caches its URL, and responder and noServer give other targets. await pumps the main looper so
 * ApiRequester's callbacks run, and post, createOrder and queryOrder turn callback requests into
 * blocking calls. Tests call setUp first so TGameSDK and ApiEndpoints point at the shared server
 * again.
 */
package app;

import static org.junit.Assert.assertTrue;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.pay.OrderInfo;
import ai.infinity.game.api.result.TGResult;

import android.os.Looper;

import app.model.OrderQueryResponse;
import app.model.PayResponse;
import app.network.ApiEndpoints;
import app.network.ApiRequester;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in once, as the README does, and runs the main looper until a callback
 * comes.
 */
public class SdkTestSupport {
    /**
     * Set once the server accepts connections; guarded by startServer's lock.
     */
    private static String serverUrl;
    private static File serverLog;

    public static void setUp() {
        TGameSDK.application = RuntimeEnvironment.getApplication();
        ApiEndpoints.baseUrl = startServer();
    }

    /**
     * synchronized together with the null check, so concurrent callers start only one process.
     */
    public static synchronized String startServer() {
        if (serverUrl == null) {
            try {
                int port = freePort();
                serverLog = File.createTempFile("game-server", ".log");
                serverLog.deleteOnExit();
                // Runs GameServer.java with the current JDK's java launcher, passing the port;
                // output and errors go to serverLog.
                Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                        "stubs/server/GameServer.java", String.valueOf(port))
                        .redirectErrorStream(true).redirectOutput(serverLog).start();
                // Stops the server when the JVM exits.
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                long end = System.currentTimeMillis() + 60000;
                while (true) {
                    // Polls every 100 ms until a connection succeeds; fails as soon as the process
                    // has exited, or after 60 s.
                    try (Socket ignored = new Socket("127.0.0.1", port)) {
                        break;
                    } catch (IOException e) {
                        assertTrue("server stand-in did not start", server.isAlive() && System.currentTimeMillis() < end);
                        Thread.sleep(100);
                    }
                }
                serverUrl = "http://127.0.0.1:" + port;
            } catch (IOException | InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return serverUrl;
    }

    public static String serverLog() throws IOException {
        return new String(Files.readAllBytes(serverLog.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * An address on this machine where nothing listens.
     */
    public static String noServer() throws IOException {
        return "http://127.0.0.1:" + freePort();
    }

    private static int freePort() throws IOException {
        // Binding to port 0 lets the OS pick a free port; the socket is closed on return so the
        // port can be used again.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * A server that answers every post with the given code and msg, and keeps the paths asked.
     */
    public static String responder(int code, String msg, List<String> paths) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // No data key, so parsers see only code and msg: getAppConfig turns code 500100 into a
            // custom result with an empty AppConfig.
            byte[] body = new JSONObject(Map.of("code", code, "msg", msg)).toString().getBytes(StandardCharsets.UTF_8);
            // The HTTP status is always 200, so ApiRequester treats the reply as a success and the
            // JSON code decides.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void await(BooleanSupplier done) {
        // Gives up with "timed out" after 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs queued main-looper tasks, such as callbacks posted by ApiRequester's Handler,
            // so they can fire before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String post(String url, Map<String, Object> params) {
        AtomicReference<String> answer = new AtomicReference<>();
        new ApiRequester().post(url, params, new ApiRequester.RequestCallback() {
            @Override
            public void requestSuccess(String resultStr) {
                answer.set(resultStr);
            }

            @Override
            public void requestFailure(TGResult error) {
                // A failure comes back as TGResult text starting with "TGResult{code=1", so the
                // answer is never null.
                answer.set(error.toString());
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * Parses the create-order reply and returns data.orderId, which is null if the reply carries
     * none.
     */
    public static String createOrder(String sku) {
        return PayResponse.parsePayResponse(post(ApiEndpoints.getCreateOrderUrl(),
                Map.of("sku", sku, "amount", "0.99", "currency", "USD"))).getOrderId();
    }

    public static OrderInfo queryOrder(String orderId) {
        return OrderQueryResponse.parseOrderQueryResponse(post(ApiEndpoints.getQueryOrderUrl(),
                Map.of("orderId", orderId))).getOrderInfo();
    }
}
