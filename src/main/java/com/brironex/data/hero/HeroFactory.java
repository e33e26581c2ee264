/*
 * Chooses and builds the hero subclass for one JSON object from its "_type" string. Each kind
 * reads its own nested data, and a JSONException from any of them propagates to the caller.
 * HeroBase's deserializer calls this.
 */
package com.brironex.data.hero;

import com.brironex.data.ShowSummary;
import com.brironex.data.utils.JsonUtils;

import com.brironex.data.SuperHero;
import com.brironex.data.contentful.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroFactory {
    /** The "_type" names the hero kind (ignoring case); unknown kinds give null. */
    public static HeroBase createInstance(JSONObject json) throws JSONException {
        // With the empty default, a missing "_type" matches no kind.
        String type = JsonUtils.optString(json, "_type", "");
        // The kinds are compared one by one with case ignored, so "showhero" and "SHOWHERO" both
        // give a ShowHero.
        if ("ShowHero".equalsIgnoreCase(type))
            return new ShowHero(json);
        else if ("ShowSummaryHero".equalsIgnoreCase(type))
            return new ShowSummaryHero(new ShowSummary(json.getJSONObject("show")));
        else if ("ShowGroupHero".equalsIgnoreCase(type))
            return new ShowGroupHero(json);
        else if ("SuperHero".equalsIgnoreCase(type))
            return new SuperHero(json);
        else if ("PromoHero".equalsIgnoreCase(type))
            return new PromoHero(json);
        else if ("Collection".equalsIgnoreCase(type))
            return new Collection(json);
        else
            return null;
    }
}
