/*
 * Holds a group of heroes together with its display settings, all parsed from JSON. The JSON
 * constructor reads id, name and hero views, and takes the logo, header text and colors from the
 * nested "display" object. Gson follows the same path through the nested Deserializer, which
 * re-parses the element as an org.json object and wraps any JSONException in a JsonParseException.
 * A later full response can refresh the display fields through initFromFullResponse, which also
 * sets the loaded flag.
 */
package com.brironex.data

import android.graphics.Color
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.brironex.data.hero.HeroBase
import com.brironex.data.hero.HeroFactory
import com.brironex.data.utils.getColor
import java.lang.reflect.Type
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ShowGroup(
    val id: Int,
    val name: String?,
    val heroes: ArrayList<HeroBase>,
    var logoUrl: String?,
    var headerText: String?,
    var headerTextColor: Int,
    var themeColor: Int
) {

    /**
     * A missing id, name, heroViews or display key throws JSONException, while header text
     * defaults to an empty string and the two colors pass 0 and Color.WHITE as the defaults to
     * getColor.
     */
    constructor(json: JSONObject): this(
        json.getInt("id"),
        json.getString("name"),
        json.getJSONArray("heroViews").parseHeroes(),
        json.logoUrlOf(),
        json.getJSONObject("display").optString("headerText", ""),
        json.getJSONObject("display").getColor("headerTextColor", 0),
        json.getJSONObject("display").getColor("themeColor", Color.WHITE)
    )

    /**
     * Set only by initFromFullResponse; the JSON constructor leaves it false.
     */
    var isFullShowGroupLoaded: Boolean = false
    fun initFromFullResponse(json: JSONObject){
        val display = json.getJSONObject("display")
        if(display == null) return
        // Prefers logoUrl; when that key is absent or JSON null, it falls back to logoV1Url, which
        // yields null if that key is also missing.
        this.logoUrl =
            if(!display.isNull("logoUrl")) display.optString("logoUrl", "")
            else display.optString("logoV1Url", null)

        this.headerText =  display.optString("headerText", "")
        this.headerTextColor =  display.getColor("headerTextColor", 0)
        this.themeColor = display.getColor("themeColor", Color.WHITE)
        isFullShowGroupLoaded = true
    }

    /** Gson reads a show group through the JSON constructor. */
    class Deserializer : JsonDeserializer<ShowGroup> {
        /**
         * Round-trips the Gson tree through its string form so the org.json constructor can be
         * reused.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ShowGroup =
            try { ShowGroup(JSONObject(json.toString())) } catch (e: JSONException) { throw JsonParseException(e) }
    }

    companion object {
        /**
         * Builds one HeroBase per array entry via HeroFactory. An entry that is not an object, or
         * whose parsing throws JSONException, is logged and skipped, so the result can be shorter
         * than the array. A null array gives an empty list.
         */
        private fun JSONArray?.parseHeroes(): ArrayList<HeroBase> {
            if(this == null) return arrayListOf()
            val parsedList = arrayListOf<HeroBase>()
            for(i in 0 until this.length()){
                try {
                    val heroJson = this.getJSONObject(i)
                    val heroInstance = HeroFactory.createInstance(heroJson)
                    parsedList.add(heroInstance)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            return parsedList
        }

        /**
         * Applies the same logo choice as initFromFullResponse, looking up "display" again on each
         * read.
         */
        private fun JSONObject.logoUrlOf() =
            if(!this.getJSONObject("display").isNull("logoUrl")) this.getJSONObject("display").optString("logoUrl", "")
            else this.getJSONObject("display").optString("logoV1Url", null)
    }
}
