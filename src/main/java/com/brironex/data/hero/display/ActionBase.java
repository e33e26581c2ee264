/*
 * Gives hero actions a title and subtitle, which subclasses set. The nested Deserializer lets Gson
 * read actions: it turns the element into JSON text, parses it with org.json and builds a
 * NoteAction from it, whatever the JSON holds.
 */
package com.brironex.data.hero.display;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a hero's action area shows: a title and a subtitle.
 */
public abstract class ActionBase {
    private final String mTitle;
    private final String mSubtitle;

    /**
     * PriceAction, for example, passes its prefix as the title and its bolded text plus suffix as
     * the subtitle.
     */
    protected ActionBase(String title, String subtitle) {
        mTitle = title;
        mSubtitle = subtitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    /** Actions from the server are notes. */
    public static class Deserializer implements JsonDeserializer<ActionBase> {
        @Override
        public ActionBase deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // Parse errors from org.json are rethrown as JsonParseException for Gson.
                return new NoteAction(new JSONObject(json.toString()));
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        }
    }
}
