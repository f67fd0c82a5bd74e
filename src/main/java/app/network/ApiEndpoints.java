/*
 * Builds each server URL by appending a fixed path to baseUrl.
 */
package app.network;

public class ApiEndpoints {
    /**
     * 0 is production.
     */
    public static int environment;
    /**
     * The game server's address, set by the caller before any request.
     */
    public static String baseUrl;

    /**
     * Concatenated on each call, so changing baseUrl redirects later requests; a null baseUrl
     * gives "null/sdk/init", which has no protocol and fails inside ApiRequester.
     */
    public static String getInitUrl() {
        return baseUrl + "/sdk/init";
    }

    public static String getEventUrl() {
        return baseUrl + "/sdk/event";
    }

    public static String getConfigUrl() {
        return baseUrl + "/sdk/config";
    }

    public static String getCreateOrderUrl() {
        return baseUrl + "/order/create";
    }

    public static String getReportOrderUrl() {
        return baseUrl + "/order/report";
    }

    public static String getQueryOrderUrl() {
        return baseUrl + "/order/query";
    }
}
