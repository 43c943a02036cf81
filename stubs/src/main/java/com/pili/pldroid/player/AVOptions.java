/*
 * Stand-in for com.pili.pldroid.player.AVOptions from Qiniu's PLDroidPlayer SDK, which ships as a
 * jar download (with native libraries) and no registry serves.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Named player options. The stand-in player reads "live-streaming" (1: a live source, with no
 * length and no end); it keeps the others.
 */
public class AVOptions {
    private final Map<String, Object> options = new HashMap<>();

    public void setInteger(String name, int value) {
        options.put(name, value);
    }

    public void setStringArray(String name, String[] value) {
        options.put(name, value);
    }

    int getInteger(String name, int defaultValue) {
        Object value = options.get(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
