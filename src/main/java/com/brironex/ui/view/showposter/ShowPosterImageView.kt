package com.brironex.ui.view.showposter

import android.content.Context
import android.util.AttributeSet
import com.brironex.BriroNex.R
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

/** A show's poster image, loaded by Fresco from its url or set from a drawable, with rounded corners; grey until it loads. */
class ShowPosterImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SimpleDraweeView(context, attrs) {
    init {
        hierarchy.roundingParams = RoundingParams.fromCornersRadius(resources.getDimension(R.dimen.show_poster_image_corner_radius))
        // A plain grey block where the poster is missing or can't load.
        hierarchy.setPlaceholderImage(R.color.grey_10)
        hierarchy.setFailureImage(R.color.grey_10)
    }
}
