/*
 * Represents one media entry, an asset or a video embed with a cover image, plus alt text, caption
 * and target link, built either from JSON or from an Android Parcel. Writing and reading mirror
 * each other. Each nullable asset is preceded by an int flag, 1 when present and 0 when absent,
 * and strings are written directly. writeToParcel and the private parcel constructor must
 * therefore keep the same field order.
 */
package com.brironex.data.contentful

import android.os.Parcel
import android.os.Parcelable

import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeOrNull

import org.json.JSONObject

class ContentfulMedia(
        val media: ContentfulAsset?,
        val videoEmbedCode: String?,
        val videoCoverImage: ContentfulAsset?,
        val altText: String?,
        val caption: String?,
        val targetUrl: String?
) : Parcelable {

    constructor(json: JSONObject) : this(
            json.toTypeOrNull("media") { ContentfulAsset(it) },
            json.optStringOrNull("videoEmbedCode"),
            json.toTypeOrNull("videoCoverImage") { ContentfulAsset(it) },
            json.optStringOrNull("altText"),
            json.optStringOrNull("caption"),
            json.optStringOrNull("targetUrl")
    )

    /**
     * Reads in the exact order writeToParcel used. A zero flag skips the asset read and leaves the
     * parcel at the next string, and a nonzero flag means an asset payload follows immediately.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readInt().takeIf { it != 0 }?.let { ContentfulAsset.CREATOR.createFromParcel(parcel) },
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { ContentfulAsset.CREATOR.createFromParcel(parcel) },
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentfulMedia) return false

        if (media != other.media) return false
        if (videoEmbedCode != other.videoEmbedCode) return false
        if (videoCoverImage != other.videoCoverImage) return false
        if (altText != other.altText) return false
        if (caption != other.caption) return false
        if (targetUrl != other.targetUrl) return false

        return true
    }

    /**
     * Uses the same multiply-by-31 fold over the six fields that equals compares, with null fields
     * counted as 0.
     */
    override fun hashCode(): Int {
        var result = media?.hashCode() ?: 0
        result = 31 * result + (videoEmbedCode?.hashCode() ?: 0)
        result = 31 * result + (videoCoverImage?.hashCode() ?: 0)
        result = 31 * result + (altText?.hashCode() ?: 0)
        result = 31 * result + (caption?.hashCode() ?: 0)
        result = 31 * result + (targetUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ContentfulMedia(media=$media, videoEmbedCode=$videoEmbedCode, " +
                "videoCoverImage=$videoCoverImage, altText=$altText, caption=$caption, targetUrl=$targetUrl)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The let block runs only when media is set, and it yields Unit rather than null, so the
        // elvis writes the 0 flag only when media is null.
        media?.let { parcel.writeInt(1); media.writeToParcel(parcel, flags) } ?: parcel.writeInt(0)
        parcel.writeString(videoEmbedCode)
        videoCoverImage?.let { parcel.writeInt(1); videoCoverImage.writeToParcel(parcel, flags) } ?: parcel.writeInt(0)
        parcel.writeString(altText)
        parcel.writeString(caption)
        parcel.writeString(targetUrl)
    }

    /**
     * Named CREATOR so the Android framework finds it as the Parcelable creator. newArray returns
     * an all-null array for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<ContentfulMedia> {
        override fun createFromParcel(parcel: Parcel): ContentfulMedia {
            return ContentfulMedia(parcel)
        }

        override fun newArray(size: Int): Array<ContentfulMedia?> {
            return arrayOfNulls(size)
        }
    }
}
