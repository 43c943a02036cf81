package com.quaronia.tutulive.dlnet.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Base of the animations a VIP config carries. AnimateDeserializer reads the JSON "type" and
 * AnimateFactory makes the class registered for it, then lets that instance read the JSON.
 */
public abstract class AnimateBaseResult {

    /**
     * Reads json into a new instance of this object's own class. Gson's adapter is registered for
     * AnimateBaseResult only, so the subclass is read field by field without coming back here.
     */
    public AnimateBaseResult generate(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return context.deserialize(json, getClass());
    }

    /**
     * The image URLs to fetch ahead of the animation, as a new list the caller may add to.
     */
    public abstract List<String> getNeedCacheImage();
}
