/*
 * Parses a product's safety protocols from CMS JSON and carries them through a Parcel, flattening
 * each title and text pair on write and pairing them up again on read.
 */
package com.brironex.data.contentful

import android.os.Parcel
import android.os.Parcelable
import com.brironex.data.utils.optStringOrNull
import org.json.JSONObject

/** A product's health and safety measures; handed to CovidProtocolsActivity in its intent. */
class ContentfulCovidProtocols(val protocols: List<ContentfulProtocol>, val additionalInformation: String?) : Parcelable {
    /**
     * Missing protocols give an empty list, and a protocol lacking a title or text gets an empty
     * string, so no parcelled string is null.
     */
    constructor(json: JSONObject) : this(
        json.optJSONArray("protocols")?.let { a ->
            (0 until a.length()).map { ContentfulProtocol(a.getJSONObject(it).optString("title"), a.getJSONObject(it).optString("text")) }
        } ?: emptyList(),
        json.optStringOrNull("additionalInformation")
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Title and text of each protocol, in turn.
        dest.writeStringList(protocols.flatMap { listOf(it.title, it.text) })
        dest.writeString(additionalInformation)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContentfulCovidProtocols> {
            // Reads in the order writeToParcel wrote: the flat list, then additionalInformation.
            // chunked(2) rebuilds the pairs, so [A, a, B, b] gives protocols (A, a) and (B, b).
            override fun createFromParcel(parcel: Parcel) = ContentfulCovidProtocols(
                parcel.createStringArrayList()!!.chunked(2) { ContentfulProtocol(it[0], it[1]) },
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<ContentfulCovidProtocols>(size)
        }
    }
}
