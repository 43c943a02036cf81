package com.elrerex.payment.sdk.paylibs.model;

/**
 * Result codes of the payment server, read from the "code" field of its JSON answers. The two
 * negative codes are set by the SDK itself: NET_ERROR when no answer came, UNKNOWN when the answer
 * could not be read.
 */
public enum ApiErrorEnum {
    SUCCESS(0, "success"),

    PARAM_ERROR(1001, "missing or invalid parameter"),

    SIGN_ERROR(1002, "signature check failed"),

    APP_ERROR(1003, "unknown or disabled app"),

    ORDER_ERROR(1004, "order not found or already paid"),

    SERVER_ERROR(5000, "payment server error"),

    NET_ERROR(-2, "network error"),

    UNKNOWN(-1, "unknown error");

    private final int code;
    private final String message;

    private ApiErrorEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Message of the given code; a code not listed here reads as "unknown error (code)".
     */
    public static String getErrorMessage(int code) {
        for (ApiErrorEnum error : values()) {
            if (error.code == code) {
                return error.message;
            }
        }
        return UNKNOWN.message + " (" + code + ")";
    }
}
