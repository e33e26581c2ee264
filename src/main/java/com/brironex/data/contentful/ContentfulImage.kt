/*
 * Image asset parsed from Contentful Asset items. It is Parcelable so it can be passed through
 * Android parcels, and writeToParcel and Creator must handle id and url in the same order.
 */
package com.brironex.data.contentful

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class ContentfulImage(override val id: String, val url: String) : ContentfulContent(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object : ContentfulParser<ContentfulImage> {
        override val type: String = "Asset"

        override fun parse(jsonObject: JSONObject, id: String): ContentfulImage {
            val file = jsonObject.getJSONObject("file")
            return ContentfulImage(id, "https:" + file.getString("url"))
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ContentfulImage> = Creator()
    }

    class Creator : Parcelable.Creator<ContentfulImage> {
        override fun createFromParcel(source: Parcel): ContentfulImage {
            // Reads id and then url, matching the order in writeToParcel.
            return ContentfulImage(source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<ContentfulImage?> {
            return arrayOfNulls(size)
        }
    }
}
