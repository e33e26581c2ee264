package com.brironex.data.contentful

import android.os.Parcel
import android.os.Parcelable
import com.brironex.data.utils.optStringOrNull
import org.json.JSONObject

/**
 * A file from the CMS (image or video): its url, content type and title.
 */
data class ContentfulAsset(val url: String, val contentType: String?, val title: String? = null) : Parcelable {
    /** Reads the asset's "file": its "url" (protocol-relative, as the CMS gives it) and "contentType"; and its "title". */
    constructor(json: JSONObject) : this(
        json.getJSONObject("file").getString("url").let { if (it.startsWith("//")) "https:$it" else it },
        json.getJSONObject("file").optString("contentType").takeIf { it.isNotEmpty() },
        json.optStringOrNull("title")
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(contentType)
        parcel.writeString(title)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ContentfulAsset> {
        override fun createFromParcel(parcel: Parcel) = ContentfulAsset(parcel.readString() ?: "", parcel.readString(), parcel.readString())
        override fun newArray(size: Int): Array<ContentfulAsset?> = arrayOfNulls(size)
    }
}

fun ContentfulAsset.isVideo() = contentType?.startsWith("video") == true
