/*
 * Holds a banner ad's link and image URL. Equality, hash and toString all cover the private id, so
 * two ads with the same link and image but different ids are not equal.
 */
package com.brironex.data

class BannerAd(private val id: String,
               val href: String?,
               val imageUrl: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BannerAd) return false

        if (id != other.id) return false
        if (href != other.href) return false
        if (imageUrl != other.imageUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // A null href or imageUrl adds 0, so two nulls hash alike and stay consistent with equals.
        result = 31 * result + (href?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BannerAd(id=$id, href=$href, imageUrl=$imageUrl)"
    }


}
