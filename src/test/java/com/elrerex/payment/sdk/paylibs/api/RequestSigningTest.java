/*
 * Checks three signing helpers with fixed inputs and fixed expected outputs, so no backend or
 * network is involved. The expected signature ends in a newline, and the comparison requires it to
 * be there.
 */
package com.elrerex.payment.sdk.paylibs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pieces of the payment SDK's request signature: the canonical header map, the body MD5 and the
 * HMAC-SHA256 signature.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {

    @Test
    public void headersAreLowerCasedTrimmedSortedAndEmptyOnesDropped() {
        // Four headers go in: one value with padding, one mixed-case name, one empty value and one
        // null name. Only the first two survive, keyed in lower case.
        HeaderMap map = new HeaderMap();
        map.addHeader("X-Spr-Date", " 1544745600 ");
        map.addHeader("Content-MD5", "ABC");
        map.addHeader("x-spr-app", "");
        map.addHeader(null, "ignored");

        // The keys come out in alphabetical order, content-md5 before x-spr-date, even though they
        // were added the other way round.
        assertEquals(Arrays.asList("content-md5", "x-spr-date"), new ArrayList<>(map.getHeaders().keySet()));
        assertEquals("1544745600", map.getHeaders().get("x-spr-date"));
    }

    @Test
    public void bodyDigestIsUpperCaseHexMd5() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.md5("abc"));
        // A null body gives a null digest, not the digest of an empty string.
        assertNull(Md5Util.md5(null));
    }

    @Test
    public void signatureIsBase64HmacSha256OfTheStringToSign() {
        assertEquals("NYNqOegFLfrI/Li448OYT/WmyqBrvGtJ6u+GmhwwIVk=\n",
                HmacSigner.sign("secret", "app_id=1001&nonce=abc&timestamp=1544745600"));
    }
}
