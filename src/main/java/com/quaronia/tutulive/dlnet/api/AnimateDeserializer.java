/*
 * Gson deserializer that picks a concrete animation result from the JSON "type" field. deserialize
 * forwards to parseAnimate, which reads "type" as a string and passes the untouched element and
 * Gson's context to AnimateFactory.generate.
 */
package com.quaronia.tutulive.dlnet.api;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.quaronia.tutulive.dlnet.entity.AnimateBaseResult;
import com.quaronia.tutulive.dlnet.entity.AnimateFactory;

import java.lang.reflect.Type;

public class AnimateDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return parseAnimate(json, typeOfT, context);
    }

    public AnimateBaseResult parseAnimate(JsonElement json, Type typeOfT,
                                          JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        String type = jsonObject.get("type").getAsString();
        // An empty type gives null instead of a factory call, so the value deserializes to null.
        if (TextUtils.isEmpty(type)) {
            return null;
        } else {
            return AnimateFactory.generate(type, json, typeOfT, context);
        }
    }
}
