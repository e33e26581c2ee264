/*
 * Maps each badge kind to its background drawable, text colour and leading icon resource. Each
 * getter is an exhaustive when, so adding a constant forces all three mappings to be filled.
 */
package com.brironex.ui.view.badge

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.brironex.BriroNex.R

internal enum class BadgeType {
    PROMO,
    REWARDS,
    GENRE;

    val backgroundRes: Int
        @DrawableRes get() = when (this) {
            PROMO -> R.drawable.badge_promo_background
            REWARDS -> R.drawable.badge_rewards_background
            GENRE -> R.drawable.product_tag_background
        }

    val textColor: Int
        @ColorRes get() = when (this) {
            PROMO -> R.color.promo_text_blue
            REWARDS -> R.color.rewards_text_purple
            GENRE -> R.color.white
        }

    val badgeIcon: Int
        @DrawableRes get() = when (this) {
            PROMO -> R.drawable.promo_icon
            REWARDS -> R.drawable.perks_chevron
            // GENRE has no icon and returns 0, which is never a valid Android resource id.
            GENRE -> 0
        }
}
