/*
 * Turns a JSON object into Media, or into HPAnimatedMedia when "type" is "hp_animated". Both the
 * string entry point and the Gson deserializer route through fromTree.
 */
package com.brironex.data.media;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/**
 * An image (or animation) of a show. Gson fills the fields; the "type" key picks the subclass.
 */
public class Media {
    @SerializedName("imageUrl")
    private String mImageUrl;

    public String getImageUrl() {
        return mImageUrl;
    }

    public static Media fromJson(String json) {
        return fromTree(JsonParser.parseString(json));
    }

    private static Media fromTree(JsonElement json) {
        // A missing "type" key, or any value other than "hp_animated", falls through to plain
        // Media.
        JsonElement type = json.getAsJsonObject().get("type");
        boolean animated = type != null && "hp_animated".equals(type.getAsString());
        // A bare new Gson() has no custom adapters, so it maps the @SerializedName fields directly
        // instead of calling Deserializer again.
        return new Gson().fromJson(json, animated ? HPAnimatedMedia.class : Media.class);
    }

    public static class Deserializer implements JsonDeserializer<Media> {
        @Override
        public Media deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return fromTree(json);
        }
    }
}
