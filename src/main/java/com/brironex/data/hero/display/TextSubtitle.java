/*
 * Defines a plain-text subtitle. Its Gson deserializer reparses the element with org.json and
 * takes the "text" field, with the empty string as default.
 */
package com.brironex.data.hero.display;

import com.brironex.data.utils.JsonUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subtitle of plain text.
 */
public class TextSubtitle extends SubtitleBase {
    private final String mText;

    public TextSubtitle(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public static class Deserializer implements JsonDeserializer<TextSubtitle> {
        @Override
        public TextSubtitle deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // A JSON subtitle without "text" gets the "" default, so getText has a string to
                // return there.
                return new TextSubtitle(JsonUtils.optString(new JSONObject(json.toString()), "text", ""));
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        }
    }
}
