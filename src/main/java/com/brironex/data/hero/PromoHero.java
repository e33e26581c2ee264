/*
 * Defines a hero that carries a Promo read from the nested "promo" object, with its title and
 * image taken the way HeroBase reads them.
 */
package com.brironex.data.hero;

import com.brironex.data.Promo;

import org.json.JSONException;
import org.json.JSONObject;

/** A hero that opens a promotion's link. */
public class PromoHero extends HeroBase {
    private final Promo mPromo;

    public PromoHero(Promo promo, String title, String imageUrl, String subtitle, String buttonText) {
        super(title, imageUrl);
        mPromo = promo;
    }

    /**
     * getJSONObject throws when "promo" is missing or not an object, so no PromoHero exists
     * without a promo.
     */
    public PromoHero(JSONObject json) throws JSONException {
        super(json);
        mPromo = new Promo(json.getJSONObject("promo"));
    }

    public Promo getPromo() {
        return mPromo;
    }
}
