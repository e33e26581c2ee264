/*
 * Styles a show's screens by mapping its useUpdatedDesigns flag to colors, drawables and a map
 * marker. Each accessor picks one of two resource ids by that flag. Color getters resolve the
 * chosen id through the shared getColor helper against the caller's context. The map icon is
 * either rasterized from a vector drawable or loaded as a bitmap resource.
 */
package com.brironex.BriroNex.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.brironex.BriroNex.R
import com.brironex.data.HarryPotterShow

/**
 * The updated icon is rasterized from a vector drawable, while the older one is loaded as a bitmap
 * resource. The result is null only when the vector drawable cannot be resolved.
 */
fun HarryPotterShow.getMapIndicatorIcon(context: Context): BitmapDescriptor? {
    return if (useUpdatedDesigns) {
        bitmapDescriptorFromVector(context, R.drawable.ic_hp_map_indicator)
    } else {
        BitmapDescriptorFactory.fromResource(R.drawable.ic_hp_map_mini)
    }
}

fun HarryPotterShow.getDisclaimerTextColor(context: Context): Int {
    return getColor(context, if (useUpdatedDesigns) R.color.hp_yellow else R.color.brown)
}

fun HarryPotterShow.getActionButtonBackgroundColor(context: Context): Int {
    return getColor(context, if (useUpdatedDesigns) R.color.hp_yellow else R.color.brown)
}

fun HarryPotterShow.getActionButtonTextColor(context: Context): Int {
    return getColor(context, if (useUpdatedDesigns) R.color.black else R.color.hp_gold)
}

val HarryPotterShow.arrowRightIcon: Int
    get() {
        return if (useUpdatedDesigns) {
            R.drawable.ic_arrow_right_pager_black
        } else {
            R.drawable.ic_angle_right
        }
    }

val HarryPotterShow.checkboxDrawable: Int
    get() {
        return if (useUpdatedDesigns) {
            R.drawable.custom_checkbox
        } else {
            R.drawable.performance_pair_checkbox
        }
    }

/**
 * This is the inverse of the flag, so the arrow appears only with the older designs.
 */
val HarryPotterShow.showArrowOnActionButton: Boolean
    get() {
        return !useUpdatedDesigns
    }

fun HarryPotterShow.getSupportTextColor(context: Context): Int {
    return getColor(context, if (useUpdatedDesigns) R.color.black else R.color.brown)
}

fun HarryPotterShow.getBodyCopyColor(context: Context): Int {
    return getColor(context, if (useUpdatedDesigns) R.color.black else R.color.hp_grey)
}

fun HarryPotterShow.getCheckoutBackgroundColor(context: Context): Int {
    return getColor(context, if (useUpdatedDesigns) R.color.white else R.color.hp_cream)
}

fun HarryPotterShow.getCardBackgroundColor(context: Context): Int {
    return getColor(context, if (useUpdatedDesigns) R.color.hp_dark_blue else R.color.dark_beige)
}

fun HarryPotterShow.getPriceInfoBackgroundColor(context: Context): Int {
    return getColor(context, if (useUpdatedDesigns) R.color.white else R.color.light_beige)
}

/**
 * ContextCompat resolves the color id against the context, applying its theme where the platform
 * supports that.
 */
private fun getColor(context: Context, @ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(context, colorRes)
}

private fun bitmapDescriptorFromVector(context: Context, @DrawableRes vectorResId: Int): BitmapDescriptor? {
    // Render the vector drawable into a bitmap at its intrinsic size
    return ContextCompat.getDrawable(context, vectorResId)?.run {
        // Bounds must be set before draw; a drawable's default bounds are empty, so nothing would
        // be painted.
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        // createBitmap rejects a zero or negative intrinsic size. ARGB_8888 keeps the transparent
        // areas around the icon.
        val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draw(canvas)
        BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
