/*
 * Inflates a delivery-information layout into this LinearLayout and exposes three properties whose
 * setters push each new value straight into the inflated child views. The title and instructions
 * setters show their text view only for a non-empty value. The image setter loads a URL and
 * applies rounded corners. Every setter finds its child by id on each call, so each one relies on
 * the layout that init has already inflated.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.getPx

/**
 * Displays delivery method, instructions, and concierge image.
 */
class DeliveryMethodView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as the root attaches the children to this view, which is what lets
        // the setters' findViewById calls find them.
        View.inflate(context, R.layout.view_delivery_method_information, this)
    }

    var title: String? = null
        set(value) {
            field = value
            // The visibility test fails for both null and "", and the second block writes the
            // text.
            findViewById<FontTextView>(R.id.delivery_method_title).showOrHideWithCondition(
                {!value.isNullOrEmpty()},
                {it.findViewById<TextView>(R.id.delivery_method_title).text = value}
            )
        }

    var instructions: String? = null
        set(value) {
            field = value
            findViewById<FontTextView>(R.id.delivery_method_instructions).showOrHideWithCondition(
                {!value.isNullOrEmpty()},
                {it.findViewById<TextView>(R.id.delivery_method_instructions).text = value}
            )
        }

    var conciergeImageUrl: String? = null
        set(value) {
            field = value
            // Outline clipping, together with a corner radius of 8 passed through getPx on the
            // drawee hierarchy, rounds the image; the rounding is applied again on every set.
            findViewById<WebImageView>(R.id.concierge_image).clipToOutline = true
            findViewById<WebImageView>(R.id.concierge_image).setImageURI(value)
            (findViewById<WebImageView>(R.id.concierge_image).hierarchy as GenericDraweeHierarchy).roundingParams = RoundingParams.fromCornersRadius(8.getPx().toFloat())
        }

    /**
     * GONE removes the image from layout space; later setting conciergeImageUrl does not change
     * visibility back.
     */
    fun hideConciergeImage() {
        findViewById<WebImageView>(R.id.concierge_image).visibility = View.GONE
    }
}
