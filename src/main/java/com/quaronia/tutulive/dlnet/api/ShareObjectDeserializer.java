/*
 * Gson deserializer that turns a JSON object of per-platform share settings into a ShareObject.
 * Each top-level key names a platform whose value must be an object. Its optional string fields
 * are copied into a ShareInfo, which is stored in a HashMap under that key, so platform order is
 * not kept.
 */
package com.quaronia.tutulive.dlnet.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.quaronia.tutulive.dlnet.entity.ShareTemplate;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ShareObjectDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws
            JsonParseException {
        return parseShareObject(json, typeOfT, context);
    }

    public ShareTemplate.ShareObject parseShareObject(JsonElement json, Type typeOfT,
                                                      JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        Map<String, ShareTemplate.ShareInfo> shareInfoMap = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            // This is a substring match, so keys such as "link" or "sharelink" are skipped rather
            // than parsed as platforms.
            if (entry.getKey().contains("link")) {
                continue;
            }
            String platform = entry.getKey();
            // A value that is not an object makes getAsJsonObject throw IllegalStateException,
            // which aborts the whole parse.
            JsonObject jsonObject2 = entry.getValue().getAsJsonObject();

            ShareTemplate.ShareInfo shareInfo = new ShareTemplate.ShareInfo();
            // Each field is set only when its key is present; absent fields keep ShareInfo's
            // defaults.
            if (jsonObject2.get("audience") != null) {
                shareInfo.setAudience(jsonObject2.get("audience").getAsString());
            }

            if (jsonObject2.get("host") != null) {
                shareInfo.setHost(jsonObject2.get("host").getAsString());
            }

            if (jsonObject2.get("title") != null) {
                shareInfo.setTitle(jsonObject2.get("title").getAsString());
            }
            if (jsonObject2.get("link") != null) {
                shareInfo.setLink(jsonObject2.get("link").getAsString());
            }
            if (jsonObject2.get("content") != null) {
                shareInfo.setContent(jsonObject2.get("content").getAsString());
            }

            if (jsonObject2.get("jump") != null) {
                shareInfo.setJump(jsonObject2.get("jump").getAsString());
            }
            shareInfoMap.put(platform, shareInfo);
        }
        ShareTemplate.ShareObject shareObject = new ShareTemplate.ShareObject();
        shareObject.setInfo(shareInfoMap);
        return shareObject;
    }
}
