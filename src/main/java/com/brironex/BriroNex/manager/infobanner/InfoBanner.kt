/*
 * Holds a banner's type, title and action text, maps the type to a drawable icon, and treats two
 * banners as equal only when all three values match.
 */
package com.brironex.BriroNex.manager.infobanner

import com.brironex.BriroNex.R

open class InfoBanner {
    enum class Type constructor(private val priority: Int) {
        LOTTERY_WINNER(2),
        SPECIAL_OFFERS(1);
    }

    @JvmField var type: Type? = null
    var title: String? = null

    var actionText: String? = null

    /**
     * Open so subclasses can supply their own icon; yields null when type is unset.
     */
    open val iconResId: Int?
        get() {
            return when (type) {
                Type.LOTTERY_WINNER -> R.drawable.ic_star_pink
                Type.SPECIAL_OFFERS -> R.drawable.ic_alert_circle
                else -> null
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as InfoBanner

        if (type != other.type) return false
        if (title != other.title) return false
        if (actionText != other.actionText) return false

        return true
    }

    /**
     * Hashes only the type name, so equal banners always share a hash; a null type hashes to 0.
     */
    override fun hashCode(): Int {
        return type?.name.hashCode()
    }
}
