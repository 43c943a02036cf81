// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// Accounts: mail and phone sign-up and sign-in, third-party sign-in, verification codes, password
// resets, account binding and the socket token (dlnet/service LoginService, TokenService and the
// account calls of OtherService).
package stubs.server;

import java.util.Locale;
import java.util.Map;

import static stubs.server.Json.obj;

/**
 * Passwords arrive as the MD5 hex the app computes (PasswordHasher) and are compared as such.
 * Codes are printed to the console instead of being mailed or texted (Store.issueCode). The error
 * codes are the ones the screens' handlers read: the mail handler for mail calls (414 not
 * registered, 415/416/417 code wrong/expired/used, 501 registered, 502 wrong password, 503 no such
 * user), the phone handler for phone calls (the same 414-417 and 501), the verify handler for
 * account binding (304 account exists, 306 code expired, 307 code wrong) and the server handler for
 * the bind code (306 account exists).
 */
final class AccountHandlers {

    private static final String USER = "/api/v3/user/";

    private final Store store;

    private AccountHandlers(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        AccountHandlers h = new AccountHandlers(store);
        router.post(USER + "maillogin", h::mailLogin);
        router.post(USER + "mailregister", h::mailRegister);
        router.post(USER + "forgetpass", h::mailSendCode);
        router.post(USER + "mailverify", h::mailVerify);
        router.post(USER + "resetpass", h::mailResetPassword);
        router.post(USER + "phonesend", h::phoneSendSignUpCode);
        router.post(USER + "phoneverify", h::phoneRegister);
        router.post(USER + "phonelogin", h::phoneLogin);
        router.post(USER + "login", h::phoneCodeLogin);
        router.post(USER + "reset/phonesend", h::phoneSendResetCode);
        router.post(USER + "reset/phoneverify", h::phoneResetPassword);
        for (String platform : new String[]{"facebook", "googleplus", "twitter", "wechat"}) {
            router.post(USER + platform + "login", req -> h.thirdPartyLogin(platform, req));
        }
        router.post(USER + "verifycode/send", h::bindSendCode);
        router.post("/api/v3/user/account/bind", h::bindAccount);
        router.get("/api/v3/user/account/check", h::checkAccount);
        router.post("/api/v3/user/withdraw/sendsms", h::sendUserCode);
        router.get("/api/v3/user/verifycode/check", h::checkUserCode);
        router.post("/api/v3/android/socket/accessToken", h::socketToken);
    }

    private static String email(Req req) throws ApiError {
        String email = req.required("email").trim().toLowerCase(Locale.ROOT);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(Codes.BAD_PARAM, "invalid mail address");
        }
        return email;
    }

    private static String password(Req req) throws ApiError {
        return req.required("password").trim().toLowerCase(Locale.ROOT);
    }

    private static boolean passwordMatches(Store.User user, String given) {
        return user.password != null && user.password.equalsIgnoreCase(given);
    }

    private Map<String, Object> signIn(Store.User user, Req req) throws ApiError {
        if (user.banned) {
            throw new ApiError(Codes.BANNED, "account banned");
        }
        user.os = req.str("os", user.os);
        user.deviceToken = req.str("device_token", req.str("device_tokens", user.deviceToken));
        return Views.login(store, user, store.openSession(user));
    }

    // ---- mail ------------------------------------------------------------------------------

    private Object mailLogin(Req req) throws ApiError {
        Store.User user = store.userByEmail(email(req));
        if (user == null) {
            throw new ApiError(Codes.NO_SUCH_USER, "no account with this mail");
        }
        if (!passwordMatches(user, password(req))) {
            throw new ApiError(Codes.WRONG_PASSWORD, "wrong password");
        }
        return signIn(user, req);
    }

    /**
     * Opens the account unverified (is_verified 0) and sends a code to the address; mailverify with
     * that code verifies it.
     */
    private Object mailRegister(Req req) throws ApiError {
        String email = email(req);
        String name = req.required("loginname");
        String password = password(req);
        if (store.userByEmail(email) != null) {
            throw new ApiError(Codes.ALREADY_REGISTERED, "mail already registered");
        }
        Store.User user = store.createUser(name);
        user.email = email;
        user.password = password;
        store.issueCode(email, "mail sign-up");
        return signIn(user, req);
    }

    /**
     * Sends a code to a registered address: for the sign-up check and for a password reset.
     */
    private Object mailSendCode(Req req) throws ApiError {
        String email = email(req);
        if (store.userByEmail(email) == null) {
            throw new ApiError(Codes.NOT_REGISTERED, "mail not registered");
        }
        store.issueCode(email, "mail verification");
        return null;
    }

    private Object mailVerify(Req req) throws ApiError {
        String email = email(req);
        Store.User user = store.userByEmail(email);
        if (user == null) {
            throw new ApiError(Codes.NOT_REGISTERED, "mail not registered");
        }
        store.checkCode(email, req.required("verifycode"));
        user.emailVerified = true;
        return null;
    }

    private Object mailResetPassword(Req req) throws ApiError {
        String email = email(req);
        Store.User user = store.userByEmail(email);
        if (user == null) {
            throw new ApiError(Codes.NOT_REGISTERED, "mail not registered");
        }
        String password = password(req);
        store.checkCode(email, req.required("verifycode"));
        user.password = password;
        user.emailVerified = true;
        user.updatedAt = Store.now();
        return null;
    }

    // ---- phone -----------------------------------------------------------------------------

    private Object phoneSendSignUpCode(Req req) throws ApiError {
        String phone = req.required("phone").trim();
        if (store.userByPhone(phone) != null) {
            throw new ApiError(Codes.ALREADY_REGISTERED, "phone already registered");
        }
        store.issueCode(phone, "phone sign-up");
        return null;
    }

    private Object phoneRegister(Req req) throws ApiError {
        String phone = req.required("phone").trim();
        String name = req.required("loginname");
        String password = password(req);
        if (store.userByPhone(phone) != null) {
            throw new ApiError(Codes.ALREADY_REGISTERED, "phone already registered");
        }
        store.checkCode(phone, req.required("verifycode"));
        Store.User user = store.createUser(name);
        user.phone = phone;
        user.areacode = req.str("areacode");
        user.password = password;
        return signIn(user, req);
    }

    private Object phoneLogin(Req req) throws ApiError {
        Store.User user = store.userByPhone(req.required("phone"));
        if (user == null) {
            throw new ApiError(Codes.NOT_REGISTERED, "phone not registered");
        }
        if (!passwordMatches(user, password(req))) {
            throw new ApiError(Codes.WRONG_PASSWORD, "wrong password");
        }
        return signIn(user, req);
    }

    /**
     * Sign-in with a code sent by phonesend; a number without an account gets one.
     */
    private Object phoneCodeLogin(Req req) throws ApiError {
        String phone = req.required("phone").trim();
        store.checkCode(phone, req.required("code"));
        Store.User user = store.userByPhone(phone);
        if (user == null) {
            user = store.createUser(null);
            user.phone = phone;
        }
        return signIn(user, req);
    }

    private Object phoneSendResetCode(Req req) throws ApiError {
        String phone = req.required("phone").trim();
        if (store.userByPhone(phone) == null) {
            throw new ApiError(Codes.NOT_REGISTERED, "phone not registered");
        }
        store.issueCode(phone, "phone password reset");
        return null;
    }

    private Object phoneResetPassword(Req req) throws ApiError {
        String phone = req.required("phone").trim();
        Store.User user = store.userByPhone(phone);
        if (user == null) {
            throw new ApiError(Codes.NOT_REGISTERED, "phone not registered");
        }
        String password = password(req);
        store.checkCode(phone, req.required("verifycode"));
        user.password = password;
        user.updatedAt = Store.now();
        return null;
    }

    // ---- third-party sign-in ---------------------------------------------------------------

    /**
     * facebooklogin, googlepluslogin, twitterlogin, wechatlogin: the platform's user id names the
     * account; the first sign-in opens it with the platform's name, avatar and description.
     */
    private Object thirdPartyLogin(String platform, Req req) throws ApiError {
        String uid = req.required("id");
        Store.User user = store.userByThirdParty(platform, uid);
        if (user == null) {
            user = store.createUser(req.str("name"));
            user.thirdParty.put(platform, uid);
            user.avatar = req.str("avatar", "");
            user.signature = req.str("description", "");
            user.sex = req.integer("sex", 0);
        }
        return signIn(user, req);
    }

    // ---- binding ---------------------------------------------------------------------------

    /**
     * Sends a code for binding a phone (type 1) or a mail address (type 2) to the signed-in account.
     * pwd_verify is 1 when the account already has a password.
     */
    private Object bindSendCode(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        String type = req.required("type");
        String account;
        Store.User owner;
        if ("1".equals(type)) {
            account = req.required("phone").trim();
            owner = store.userByPhone(account);
        } else if ("2".equals(type)) {
            account = email(req);
            owner = store.userByEmail(account);
        } else {
            throw new ApiError(Codes.BAD_PARAM, "unknown bind type");
        }
        if (owner != null && owner != user) {
            throw new ApiError(Codes.BIND_ACCOUNT_EXISTS, "already bound to another account");
        }
        store.issueCode(account, "bind");
        return obj("pwd_verify", user.password == null ? 0 : 1);
    }

    /**
     * Binds a phone (type 1, with code and password), a mail address (type 5, with code and
     * password), or a Facebook (2), Google (3), Twitter (4) or WeChat (6) id to the account.
     */
    private Object bindAccount(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        String type = req.required("type");
        switch (type) {
            case "1": {
                String phone = req.required("phone").trim();
                Store.User owner = store.userByPhone(phone);
                if (owner != null && owner != user) {
                    throw new ApiError(Codes.VERIFY_ACCOUNT_EXISTS, "phone bound to another account");
                }
                verifyBindCode(phone, req.required("verifycode"));
                user.phone = phone;
                user.areacode = req.str("areacode", user.areacode);
                setPasswordIfGiven(user, req);
                break;
            }
            case "5": {
                String email = email(req);
                Store.User owner = store.userByEmail(email);
                if (owner != null && owner != user) {
                    throw new ApiError(Codes.VERIFY_ACCOUNT_EXISTS, "mail bound to another account");
                }
                verifyBindCode(email, req.required("verifycode"));
                user.email = email;
                user.emailVerified = true;
                setPasswordIfGiven(user, req);
                break;
            }
            case "2":
            case "3":
            case "4":
            case "6": {
                String platform = type.equals("2") ? "facebook" : type.equals("3") ? "googleplus" : type.equals("4") ? "twitter" : "wechat";
                String uid = req.required("id");
                Store.User owner = store.userByThirdParty(platform, uid);
                if (owner != null && owner != user) {
                    throw new ApiError(Codes.VERIFY_ACCOUNT_EXISTS, platform + " id bound to another account");
                }
                user.thirdParty.put(platform, uid);
                break;
            }
            default:
                throw new ApiError(Codes.BAD_PARAM, "unknown bind type");
        }
        user.updatedAt = Store.now();
        return account(user);
    }

    private void verifyBindCode(String account, String code) throws ApiError {
        switch (store.consumeCode(account, code)) {
            case "ok":
                return;
            case "expired":
                throw new ApiError(Codes.VERIFY_EXPIRED, "verification code expired");
            default:
                throw new ApiError(Codes.VERIFY_WRONG, "wrong verification code");
        }
    }

    private static void setPasswordIfGiven(Store.User user, Req req) {
        String password = req.str("password");
        if (password != null) {
            user.password = password.trim().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * AccountResult: what is bound to the account.
     */
    private static Map<String, Object> account(Store.User user) {
        return obj("loginid", user.loginid, "phone", user.phone == null ? "" : user.phone,
                "areacode", user.areacode == null ? "" : user.areacode,
                "email", user.email == null ? "" : user.email,
                "facebook_uid", user.thirdParty.get("facebook"), "googleplus_uid", user.thirdParty.get("googleplus"),
                "twitter_uid", user.thirdParty.get("twitter"), "wechat_uid", user.thirdParty.get("wechat"));
    }

    private Object checkAccount(Req req) throws ApiError {
        return account(store.requireUser(req));
    }

    /**
     * Sends a code to the signed-in user's phone, or mail when there is no phone (the safety check
     * before a withdrawal).
     */
    private Object sendUserCode(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        String account = user.phone != null ? user.phone : user.email;
        if (account == null) {
            throw new ApiError(Codes.BAD_PARAM, "no phone or mail bound");
        }
        store.issueCode(account, "safety check");
        return null;
    }

    private Object checkUserCode(Req req) throws ApiError {
        Store.User user = store.requireUser(req);
        String account = user.phone != null ? user.phone : user.email;
        if (account == null) {
            throw new ApiError(Codes.BAD_PARAM, "no phone or mail bound");
        }
        store.checkCode(account, req.required("verify_code"));
        return null;
    }

    // ---- socket token ----------------------------------------------------------------------

    /**
     * TokenResult for the socket.io connection. The call carries no session (TokenService), only
     * loginid, role and liveid; the token remembers them for the socket side.
     */
    private Object socketToken(Req req) throws ApiError {
        Store.User user = store.requireUserById(req.required("loginid"));
        String role = req.str("role", "audience");
        String liveid = req.str("liveid", "");
        if ("host".equals(role) && !liveid.isEmpty()) {
            Store.Live live = store.lives.get(liveid);
            if (live == null || !live.loginid.equals(user.loginid)) {
                throw new ApiError(Codes.FORBIDDEN, "not the host of this live");
            }
        }
        String token = store.randomToken();
        store.socketTokens.put(token, new Store.SocketSession(user.loginid, role, liveid));
        return obj("token", token);
    }
}
