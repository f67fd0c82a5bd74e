/*
 * Shared TGResult instances for codes 0 to 8, plus factories that build fresh results. Because
 * TGResult compares by identity, a check like assertEquals(TGResults.SUCCEED, r) passes only for
 * that exact object, while factory results must be compared by getCode.
 */
package ai.infinity.game.api.result;

public class TGResults {
    public static final TGResult SUCCEED = new TGResult(0, "succeed");
    public static final TGResult UNKNOWN = new TGResult(1, "unknown error");
    public static final TGResult NOT_SUPPORTED_PAYMENT = new TGResult(2, "payment not supported");
    public static final TGResult billingUninitialized = new TGResult(3, "billing client uninitialized");
    public static final TGResult GOOGLE_SERVICE_CONNECTION_FAILURE = new TGResult(4, "google service connection failure");
    public static final TGResult DATA_EXCEPTIONS = new TGResult(5, "data exception");
    public static final TGResult UNAUTHORIZE = new TGResult(6, "unauthorized");
    public static final TGResult FORBIDDEN = new TGResult(7, "forbidden");
    public static final TGResult PARAMETER_ERROR = new TGResult(8, "parameter error");

    /**
     * Keeps code 1 but carries the given text, e.g. ApiRequester's exception string.
     */
    public static TGResult UNKNOWN(String message) {
        return new TGResult(UNKNOWN.getCode(), message);
    }

    public static TGResult GOOGLE_SERVICE_CONNECTION_FAILURE(String message) {
        return new TGResult(GOOGLE_SERVICE_CONNECTION_FAILURE.getCode(), message);
    }

    /**
     * Keeps the server's own code and msg.
     */
    public static TGResult CUSTOM(int code, String message) {
        // The code is not checked, so a server code may equal one of the constants above.
        return new TGResult(code, message);
    }
}
