package com.elrerex.payment.sdk.paylibs.api;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC Signer for request signature.
 */
public class HmacSigner {

    /**
     * HMAC SHA 256 signing method.
     *
     * @param secretKey  Secret key string.
     * @param signString String to sign.
     * @return Base64 encoded signing string.
     */
    public static String sign(String secretKey, String signString) {

        SecretKeySpec controlSignKey = new SecretKeySpec(secretKey.getBytes(), "HmacSHA256");

        Mac controlSign = null;
        try {
            controlSign = Mac.getInstance("HmacSHA256");
            controlSign.init(controlSignKey);
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        byte[] rawHmac = controlSign.doFinal(signString.getBytes());

        return Base64.encodeToString(rawHmac, Base64.DEFAULT);
    }
}
