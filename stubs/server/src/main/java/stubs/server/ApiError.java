// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// A refused request, answered as HTTP 200 with this returncode and message.
package stubs.server;

/**
 * The codes are the ones the app's handlers check (util/ErrorHandlerFactory, the pay and letter
 * screens); Codes names them.
 */
final class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    final int code;

    ApiError(int code, String message) {
        super(message, null, false, false);
        this.code = code;
    }
}
