/*
 * Builds an animation result from JSON for use inside a Gson deserializer. generate looks the type
 * string up in a static registry, creates the class with its no-arg constructor, and lets that
 * instance parse the element. Unknown types and any failure return null.
 */
package com.quaronia.tutulive.dlnet.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AnimateFactory {

    /**
     * Filled once in the static block, which registers the single key entrance.
     */
    private static Map<String, Class> ANIMATE_GEN;

    static {
        ANIMATE_GEN = new HashMap<>();

        ANIMATE_GEN.put("entrance", EnterAnimateResult.class);
    }

    public static AnimateBaseResult generate(String animateType, JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (!ANIMATE_GEN.containsKey(animateType)) {
            return null;
        }
        Class animate = ANIMATE_GEN.get(animateType);
        // newInstance needs an accessible no-arg constructor; a failure there or in
        // result.generate is caught and ends in null.
        try {
            AnimateBaseResult result = (AnimateBaseResult) animate.newInstance();
            return result.generate(json,typeOfT,context);
        } catch (Exception e) {
        }
        return null;
    }
}
