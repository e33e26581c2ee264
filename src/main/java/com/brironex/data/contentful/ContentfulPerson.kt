/*
 * Holds a person's required display name and optional top image, built from JSON or restored from
 * a Parcel. The JSON constructor reads the name with getString, which throws JSONException when
 * the key is missing, while the image goes through toTypeOrNull. The parcel layout is the name
 * string, then a presence flag, then the optional asset.
 */
package com.brironex.data.contentful

import android.os.Parcel
import android.os.Parcelable

import com.brironex.data.utils.toTypeOrNull

import org.json.JSONException
import org.json.JSONObject

class ContentfulPerson(
        val displayName: String,
        val topImage: ContentfulAsset?
) : Parcelable {

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(
            json.getString("displayName"),
            json.toTypeOrNull("topImage") { ContentfulAsset(it) }
    )

    /**
     * The non-null assertion relies on writeToParcel always writing the name first. The flag is
     * read next, and the asset is read only if that flag is nonzero.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt().takeIf { it != 0 }?.let { ContentfulAsset.CREATOR.createFromParcel(parcel) }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentfulPerson) return false

        if (displayName != other.displayName) return false
        if (topImage != other.topImage) return false

        return true
    }

    /**
     * With no top image, the result is 31 times the name's hash, wrapping in Int arithmetic.
     */
    override fun hashCode(): Int {
        var result = displayName.hashCode()
        result = 31 * result + (topImage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ContentfulPerson(displayName=$displayName, topImage=$topImage)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        // The 1 or 0 flag tells the parcel constructor whether an asset payload follows.
        topImage?.let { parcel.writeInt(1); topImage.writeToParcel(parcel, flags) } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<ContentfulPerson> {
        override fun createFromParcel(parcel: Parcel): ContentfulPerson {
            return ContentfulPerson(parcel)
        }

        override fun newArray(size: Int): Array<ContentfulPerson?> {
            return arrayOfNulls(size)
        }
    }
}
