/*
 * Gives the tile kinds a shared title and image url, read from "title" and "imageUrl" or passed in
 * by a subclass. The nested Deserializer lets Gson read tiles. It turns the Gson element back into
 * JSON text, parses it with org.json, and hands it to HeroFactory, which chooses the subclass.
 */
package com.brironex.data.hero;

import com.brironex.data.utils.JsonUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tile of the show lists (a show, a show group, a promo); HeroFactory picks the kind.
 */
public abstract class HeroBase {
    private final String mTitle;
    private final String mImageUrl;

    protected HeroBase(String title, String imageUrl) {
        mTitle = title;
        mImageUrl = imageUrl;
    }

    /**
     * Subclasses call this first and then read their own nested object from the same JSON.
     */
    protected HeroBase(JSONObject json) {
        this(JsonUtils.optString(json, "title", null), JsonUtils.optString(json, "imageUrl", null));
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /** Unknown hero kinds deserialize to null and are skipped. */
    public static class Deserializer implements JsonDeserializer<HeroBase> {
        @Override
        public HeroBase deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // Gson's JsonElement.toString() yields JSON text, which org.json parses again. A
                // JSONException is rethrown as JsonParseException, so Gson reports it as a parse
                // failure.
                return HeroFactory.createInstance(new JSONObject(json.toString()));
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        }
    }
}
