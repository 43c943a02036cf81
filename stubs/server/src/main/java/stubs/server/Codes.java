// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// The returncodes the stand-in answers with, named after what the app makes of them.
package stubs.server;

/**
 * 200 is success. The others are the ones util/ErrorHandlerFactory and the screens check; the same
 * number means different things to different handlers, so each constant says which screen reads it.
 */
final class Codes {
    static final int OK = 200;

    /** No authorization header on a call that needs one: every handler logs out. */
    static final int NO_TOKEN = 100;
    /** Unknown or signed-out token: every handler logs out. */
    static final int BAD_TOKEN = 103;
    /** Account banned. */
    static final int BANNED = 104;

    /** Missing or malformed parameter ("Wrong parameter"). */
    static final int BAD_PARAM = 301;
    /** Server fault ("System error"); not 303, which the pay screens read as a final order state. */
    static final int SERVER_ERROR = 302;
    /** Sending codes too often; also "already checked in" for the check-in call. */
    static final int TOO_FREQUENT = 305;
    /** Bind: the phone or mail belongs to another account (server handler "Account existed"). */
    static final int BIND_ACCOUNT_EXISTS = 306;

    /** Verify handler (account bind): account existed, code expired, code wrong. */
    static final int VERIFY_ACCOUNT_EXISTS = 304;
    static final int VERIFY_EXPIRED = 306;
    static final int VERIFY_WRONG = 307;

    /** Mail/phone handlers: account not registered, wrong code, expired code, used code. */
    static final int NOT_REGISTERED = 414;
    static final int CODE_WRONG = 415;
    static final int CODE_EXPIRED = 416;
    static final int CODE_USED = 417;
    /** Mail/phone already registered. */
    static final int ALREADY_REGISTERED = 501;
    static final int WRONG_PASSWORD = 502;
    static final int NO_SUCH_USER = 503;

    /** blacklist/status: the peer is blocked (LetterUserRepository reads 410 as blocked). */
    static final int BLOCKED = 410;

    /** Not enough diamonds/coins/tickets for a paid call. */
    static final int NOT_ENOUGH = 402;
    /** Something the caller names does not exist (live, video, comment, lottery...). */
    static final int NOT_FOUND = 404;
    /** The caller may not act on it (someone else's live, video or comment). */
    static final int FORBIDDEN = 403;

    /**
     * Order verification (GooglePayFragment, MultiPayFragment): 303, 304, 306, 309, 310 and 311 are
     * final, anything else is retried later. Unpaid answers a retryable code.
     */
    static final int ORDER_ALREADY_CREDITED = 303;
    static final int ORDER_NOT_FOUND = 304;
    static final int ORDER_OTHER_USER = 306;
    static final int ORDER_NOT_PAID = 308;
    static final int ORDER_PRODUCT_MISMATCH = 309;

    private Codes() {
    }
}
