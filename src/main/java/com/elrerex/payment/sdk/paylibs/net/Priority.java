package com.elrerex.payment.sdk.paylibs.net;

/**
 * request's execution priority;
 */
public enum Priority {

    /**
     * Declared from lowest to highest, so ordinal() rises with priority.
     */
    LOW,
    DEFAULT,
    HIGH,
    HIGHEST,
}
