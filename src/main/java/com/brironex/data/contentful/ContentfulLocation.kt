/*
 * Parses a location entry from a Contentful fields JSON object into an immutable value and maps it
 * onto the app's Location type. The companion's parse reads each required field with JSONObject
 * getters, which throw JSONException when a key is missing or cannot be converted. The page ids,
 * tile image and banner ad come from ContentfulContent helpers and may be null. toLegacyLocation
 * copies the fields into Location and turns the banner link into a BannerAd. equals and hashCode
 * both cover all eighteen constructor fields.
 */
package com.brironex.data.contentful

import com.brironex.data.BannerAd
import com.brironex.data.contentful.Location
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

class ContentfulLocation(override val id: String,
                         private val name: String,
                         private val locationId: Int,
                         private val abbr: String,
                         private val seoName: String,
                         private val currencyCode: String,
                         private val seoCountryName: String,
                         private val inRangeDistanceKm: Int,
                         private val localeString: String,
                         private val locale: Locale,
                         private val latitude: Double,
                         private val longitude: Double,
                         private val mapInitialRadiusKm: Int,
                         private val discoverPageId: String?,
                         private val searchPageId: String?,
                         private val timezone: TimeZone,
                         private val tileImage: ContentfulImage?,
                         private val bannerAd: ContentfulLink?) : ContentfulContent() {

    companion object : ContentfulParser<ContentfulLocation> {
        override val type: String = "location"

        override fun parse(contentfulFields: JSONObject, id: String): ContentfulLocation {
            val name = contentfulFields.getString("name")
            // The numeric "id" field becomes locationId, separate from the entry id passed into
            // parse.
            val locationId = contentfulFields.getInt("id")
            val abbr = contentfulFields.getString("abbr")
            val seoName = contentfulFields.getString("seoName")
            val currencyCode = contentfulFields.getString("currencyCode")
            val seoCountryName = contentfulFields.getString("seoCountryName")
            val inRangeDistanceKm = contentfulFields.getInt("inRangeDistanceKm")
            val localeString = contentfulFields.getString("locale")
            // The same "locale" text is kept raw in localeString and parsed here into a Locale.
            val locale = createLocale(contentfulFields.getString("locale"))
            val latitude = contentfulFields.getDouble("latitude")
            val longitude = contentfulFields.getDouble("longitude")
            val mapInitialRadiusKm = contentfulFields.getInt("mapInitialRadiusKm")
            // Both page ids may be null, and they are stored as returned.
            val discoverPageId = ContentfulContent.parseId("discoverPage", contentfulFields)
            val searchPageId = ContentfulContent.parseId("searchPage", contentfulFields)
            // TimeZone.getTimeZone returns GMT rather than throwing when the id is not recognised.
            val timezone = TimeZone.getTimeZone(contentfulFields.getString("timezone"))
            // The safe casts give null instead of throwing when the parsed content is of another
            // type.
            val tileImage = ContentfulContent.parseOrNull("tileImage", contentfulFields) as? ContentfulImage
            val bannerAd = ContentfulContent.parseOrNull("bannerAd", contentfulFields) as? ContentfulLink

            return ContentfulLocation(id, name, locationId, abbr, seoName, currencyCode, seoCountryName, inRangeDistanceKm,
                    localeString, locale, latitude, longitude, mapInitialRadiusKm, discoverPageId, searchPageId, timezone, tileImage, bannerAd)
        }

        // Expects "language_COUNTRY"; falls back to the default locale otherwise
        private fun createLocale(localeString: String): Locale {
            // Example: "en_US" splits to ["en", "US"] and gives Locale("en", "US"); "en" has one
            // part and falls back to the device default; with three parts such as "a_b_c", only
            // the first two are used.
            val localeParts = localeString.split("_")
            return if (localeParts.size >= 2) {
                Locale(localeParts[0], localeParts[1])
            } else {
                Locale.getDefault()
            }
        }
    }

    fun toLegacyLocation(): Location {
        // name fills both of the first two name parameters; the tile URL and banner ad are null
        // when their sources are absent.
        return Location(locationId, name, name, abbr, seoName, seoCountryName,
                localeString, locale, currencyCode, timezone, tileImage?.url, latitude, longitude,
                inRangeDistanceKm, mapInitialRadiusKm, discoverPageId, searchPageId, bannerAd?.toLegacyBannerAd())
    }

    private fun ContentfulLink.toLegacyBannerAd(): BannerAd {
        // The image URL is null when the link has no image.
        return BannerAd(id, url, image?.url)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentfulLocation) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (locationId != other.locationId) return false
        if (abbr != other.abbr) return false
        if (seoName != other.seoName) return false
        if (currencyCode != other.currencyCode) return false
        if (seoCountryName != other.seoCountryName) return false
        if (inRangeDistanceKm != other.inRangeDistanceKm) return false
        if (localeString != other.localeString) return false
        if (locale != other.locale) return false
        // compareTo treats NaN as equal to NaN and 0.0 as different from -0.0. This matches the
        // doubleToLongBits values used in hashCode, so equal objects hash equally.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (mapInitialRadiusKm != other.mapInitialRadiusKm) return false
        if (discoverPageId != other.discoverPageId) return false
        if (searchPageId != other.searchPageId) return false
        if (timezone != other.timezone) return false
        if (tileImage != other.tileImage) return false
        if (bannerAd != other.bannerAd) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        // Int fields are added directly as their own hash.
        result = 31 * result + locationId
        result = 31 * result + abbr.hashCode()
        result = 31 * result + seoName.hashCode()
        result = 31 * result + currencyCode.hashCode()
        result = 31 * result + seoCountryName.hashCode()
        result = 31 * result + inRangeDistanceKm
        result = 31 * result + localeString.hashCode()
        result = 31 * result + locale.hashCode()
        // The 64-bit pattern is folded to an Int by xoring its high and low halves, the same way
        // Double.hashCode does.
        var temp = java.lang.Double.doubleToLongBits(latitude)
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        temp = java.lang.Double.doubleToLongBits(longitude)
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        result = 31 * result + mapInitialRadiusKm
        // Each nullable field adds 0 when null, matching equals, which treats two nulls as equal.
        result = 31 * result + (discoverPageId?.hashCode() ?: 0)
        result = 31 * result + (searchPageId?.hashCode() ?: 0)
        result = 31 * result + timezone.hashCode()
        result = 31 * result + (tileImage?.hashCode() ?: 0)
        result = 31 * result + (bannerAd?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ContentfulLocation(id=$id, name=$name, locationId=$locationId, abbr=$abbr, seoName=$seoName, currencyCode=$currencyCode, seoCountryName=$seoCountryName, inRangeDistanceKm=$inRangeDistanceKm, localeString=$localeString, locale=$locale, latitude=$latitude, longitude=$longitude, mapInitialRadiusKm=$mapInitialRadiusKm, discoverPageId=$discoverPageId, searchPageId=$searchPageId, timezone=$timezone, tileImage=$tileImage, bannerAd=$bannerAd)"
    }

}
