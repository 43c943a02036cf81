/*
 * Builds ResultCallback objects that turn numeric server result codes into reactions, one handler
 * for each request family: email, phone, login, verification and general server calls. Each
 * checkCode runs a switch that shows a toast and, for codes 100, 103 and 104 in three of the
 * handlers, calls AccountManager.logout. It returns true for every code it recognises and false
 * for any other, leaving that outcome to the caller. The same number means different things per
 * handler: 304 is an existing account for verification, an unknown user for login and an
 * unsupported region for phone and server calls, so a code must go to the matching handler.
 */
package com.quaronia.tutulive.util;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;

public class ErrorHandlerFactory
{
    /**
     * Each factory method returns a new handler. The handlers keep no fields, so one instance can
     * serve many requests.
     */
    public static ResultCallback createEmailErrorHandler()
    {
        return new EmailErrorHandler();
    }

    public static ResultCallback createPhoneErrorHandler()
    {
        return new PhoneErrorHandler();
    }

    public static ResultCallback createLoginErrorHandler()
    {
        return new LoginErrorHandler();
    }

    public static ResultCallback createVerifyErrorHandler()
    {
        return new VerifyErrorHandler();
    }

    public static ResultCallback createServerErrorHandler()
    {
        return new ServerErrorHandler();
    }

    /**
     * Codes 100 and 103 log out without a message; 104 shows the banned message first, then logs
     * out.
     */
    private static class VerifyErrorHandler implements ResultCallback
    {
        @Override
        public boolean checkCode(int code)
        {
            // Every case returns directly, so the only shared path is the combined 100 and 103
            // label.
            switch (code) {
                case 100:
                case 103:
                    AccountManager.getInstance().logout();
                    return true;

                case 104:
                    ToastUtil.show(R.string.your_are_banned, false);
                    AccountManager.getInstance().logout();
                    return true;

                case 301:
                    // Some messages are literal English text rather than string resources, so they
                    // are not translated.
                    ToastUtil.show("Wrong parameter", true);
                    return true;
                case 302:
                    ToastUtil.show("System error", true);
                    return true;
                case 304:
                    ToastUtil.show("Account existed", true);
                    return true;
                case 305:
                    ToastUtil.show("Had verified", true);
                    return true;
                case 306:
                    ToastUtil.show(R.string.verify_expire, true);
                    return true;
                case 307:
                    ToastUtil.show(R.string.verify_code_error, true);
                    return true;
            }
            return false;
        }
    }

    /**
     * Covers login failures and never logs out: 104 only shows the banned message, and 100 and 103
     * fall through to false.
     */
    private static class LoginErrorHandler implements ResultCallback
    {
        @Override
        public boolean checkCode(int code)
        {
            switch (code) {
                case 104:
                    ToastUtil.show(R.string.your_are_banned, true);
                    return true;

                case 301:
                    ToastUtil.show("Wrong parameter", true);
                    return true;

                case 302:
                    ToastUtil.show("System error", true);
                    return true;

                case 304:
                    ToastUtil.show(R.string.no_exist_user, true);
                    return true;

                case 305:
                    ToastUtil.show("Wrong password", true);
                    return true;
            }
            return false;
        }
    }

    /**
     * Uses 414 to 416 and 501 to 503 for email outcomes such as unregistered address, bad or
     * expired code and existing account, plus the same logout handling for 100, 103 and 104 as
     * VerifyErrorHandler.
     */
    private static class EmailErrorHandler implements ResultCallback
    {
        @Override
        public boolean checkCode(int code)
        {
            switch (code)
            {
                case 100:
                case 103:
                    AccountManager.getInstance().logout();
                    return true;
                case 104:
                    ToastUtil.show(R.string.your_are_banned, false);
                    AccountManager.getInstance().logout();
                    return true;
                case 414:
                    ToastUtil.show(R.string.no_register_email, true);
                    return true;
                case 415:
                    ToastUtil.show(R.string.verify_code_error, true);
                    return true;
                case 416:
                    ToastUtil.show(R.string.verify_expire, true);
                    return true;
                case 501:
                    ToastUtil.show(R.string.email_registered, true);
                    return true;
                case 502:
                    ToastUtil.show(R.string.wrong_password, true);
                    return true;
                case 503:
                    ToastUtil.show(R.string.no_exist_user, true);
                    return true;
            }
            return false;
        }
    }

    /**
     * Like LoginErrorHandler, it never logs out, and 104 only warns. Codes 414 to 417 and 501
     * cover phone registration and verification-code states, and 305 reports too many requests.
     */
    private static class PhoneErrorHandler implements ResultCallback
    {
        @Override
        public boolean checkCode(int code)
        {
            switch (code) {
                case 104:
                    ToastUtil.show(R.string.your_are_banned, false);
                    return true;

                case 301:
                    ToastUtil.show("Wrong parameter", true);
                    return true;

                case 302:
                    ToastUtil.show("System error", true);
                    return true;

                case 304:
                    ToastUtil.show("System does not support the area", true);
                    return true;

                case 305:
                    ToastUtil.show("The request is too frequent. Please try again later", true);
                    return true;

                case 414:
                    ToastUtil.show(R.string.no_register_phone, true);
                    return true;

                case 415:
                    ToastUtil.show("Wrong verification code", true);
                    return true;

                case 416:
                    ToastUtil.show("The verification code has been expired", true);
                    return true;

                case 417:
                    ToastUtil.show("The verification code has been verified", true);
                    return true;

                case 501:
                    ToastUtil.show("Your mobile phone has been registered", true);
                    return true;
            }
            return false;
        }
    }

    /**
     * Handler for general requests: it logs out on 100, 103 and 104 like the verify and email
     * handlers. It handles 303 as a server error but not 302, which the login, phone and verify
     * handlers do handle.
     */
    private static class ServerErrorHandler implements ResultCallback
    {

        @Override
        public boolean checkCode(int code)
        {
            switch (code) {
                case 100:
                case 103:
                    AccountManager.getInstance().logout();
                    return true;

                case 104:
                    ToastUtil.show(R.string.your_are_banned, false);
                    AccountManager.getInstance().logout();
                    return true;

                case 301:
                    ToastUtil.show("Wrong parameter", true);
                    return true;
                case 303:
                    ToastUtil.show("Server error", true);
                    return true;
                case 304:
                    ToastUtil.show("Not support the region", true);
                    return true;

                case 305:
                    ToastUtil.show("The request is too frequent. Please try again later", true);
                    return true;

                case 306:
                    ToastUtil.show("Account existed", true);
                    return true;
            }
            return false;
        }
    }
}
