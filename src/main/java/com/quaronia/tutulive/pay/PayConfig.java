package com.quaronia.tutulive.pay;

import java.util.Locale;

/**
 * Google Play payment settings: the licence key that purchases are signed with and the currency
 * the Google Play products are priced in.
 */
public class PayConfig {

    /**
     * The app's base64 RSA public key from the Play Console; the placeholder is replaced in a
     * release build.
     */
    private static final String GOOGLE_PLAY_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

    /**
     * The Google Play products (pay type 0) are priced in US dollars.
     */
    public static final String PRICE_CURRENCY_CODE = "USD";

    public static String getPublicKey() {
        return GOOGLE_PLAY_PUBLIC_KEY;
    }

    /**
     * The price text the store shows for a Google Play product, e.g. 0.99 gives "$0.99".
     */
    public static String formatPrice(float price) {
        return String.format(Locale.US, "$%.2f", price);
    }
}
