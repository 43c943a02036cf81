/*
 * RGB color whose public channels start as pure red; toString turns them into a #rrggbb hex
 * string.
 */
package com.quaronia.tutulive.entity;

import java.io.Serializable;

public class HeartColor implements Serializable {

    public int R = 255;
    public int G = 0;
    public int B = 0;

    @Override
    public String toString() {
        String rr = Integer.toHexString(R);
        String gg = Integer.toHexString(G);
        String bb = Integer.toHexString(B);
        // Single hex digits get a leading zero, so R=255, G=0, B=5 gives #ff0005; channels are
        // expected in 0 to 255, and larger values print more than two digits.
        if (rr.length() == 1)rr = "0" + rr;
        if (gg.length() == 1)gg = "0" + gg;
        if (bb.length() == 1)bb = "0" + bb;
        return "#" + rr + gg + bb;
    }
}
