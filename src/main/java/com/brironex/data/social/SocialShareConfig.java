/*
 * Parses the per-platform share texts: a Facebook post, a tweet, and SMS and mail messages. Each
 * part is built only when its object is present. Deserializer lets Gson produce this class by
 * reparsing the element with org.json.
 */
package com.brironex.data.social;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a share of a show, order or lottery entry says on each platform. Missing parts are null.
 */
public class SocialShareConfig {
    /**
     * A plain message text. A missing "message" gives "".
     */
    public static class Message {
        private final String mMessage;

        public Message(JSONObject json) {
            mMessage = json.optString("message", "");
        }

        public String getMessage() {
            return mMessage;
        }
    }

    private final FacebookPost mFacebookPost;
    private final Tweet mTweet;
    private final Message mSmsMessage;
    private final Message mMailMessage;

    public SocialShareConfig(JSONObject json) {
        // One variable is reused for each key. optJSONObject gives null for an absent or
        // non-object value, and that null is stored as is.
        JSONObject o = json.optJSONObject("facebook");
        mFacebookPost = o == null ? null : new FacebookPost(o);
        o = json.optJSONObject("twitter");
        mTweet = o == null ? null : new Tweet(o);
        o = json.optJSONObject("sms");
        mSmsMessage = o == null ? null : new Message(o);
        o = json.optJSONObject("mail");
        mMailMessage = o == null ? null : new Message(o);
    }

    public FacebookPost getFacebookPost() {
        return mFacebookPost;
    }

    public Tweet getTweet() {
        return mTweet;
    }

    public Message getSmsMessage() {
        return mSmsMessage;
    }

    public Message getMailMessage() {
        return mMailMessage;
    }

    /**
     * Serializes the Gson element to text, then parses it with org.json for the JSONObject
     * constructor.
     */
    public static class Deserializer implements JsonDeserializer<SocialShareConfig> {
        @Override
        public SocialShareConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                return new SocialShareConfig(new JSONObject(json.toString()));
            } catch (JSONException e) {
                // A JSONException, for example when the element is not an object, is rethrown as
                // Gson's JsonParseException so Gson callers see their own error type.
                throw new JsonParseException(e);
            }
        }
    }
}
