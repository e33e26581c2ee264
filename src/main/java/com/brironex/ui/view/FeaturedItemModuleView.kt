/*
 * Shows one featured link as a full-width row of fixed height, with an image and a title, and
 * reports taps to an optional listener. A caller creates the view, sets listener, then calls
 * setLink for each item. The click handler reads listener only when the row is tapped, so a
 * listener set after setLink still receives the tap.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.ViewFeatureImageModuleBinding
import com.brironex.BriroNex.utils.ContentfulUrlImageUtils
import com.brironex.data.contentful.ContentfulLink
import com.brironex.data.contentful.DiscoverItem

class FeaturedItemModuleView
@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {

        fun onFeaturedItemClick(item: ContentfulLink, position: Int)
    }
    private val binding = ViewFeatureImageModuleBinding.inflate(LayoutInflater.from(context), this, true)

    var listener: Listener? = null

    init {
        // Width fills the parent, and the height comes from the feature_image_module_height
        // dimension.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.feature_image_module_height)
        )
    }

    fun setLink(item: DiscoverItem.Link, position: Int) {
        // The image request is sized from the image view's current width and height and the screen
        // density. With no image URL, the image view keeps whatever it showed before.
        item.link.image?.url?.let { url ->
            binding.featureImage.setImageURI(
                ContentfulUrlImageUtils.getOptimizationUrl(resources.displayMetrics.density,
                    binding.featureImage.width, binding.featureImage.height, url))
        }
        binding.featureTitle.text = item.link.title
        // Each call replaces the previous click listener, so a tap reports the link and position
        // from the latest bind.
        binding.container.setOnClickListener {
            listener?.onFeaturedItemClick(item.link, position)
        }
    }
}
