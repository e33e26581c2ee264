/*
 * A horizontal, vertically centred banner that shows an InfoBanner model and reports clicks to an
 * optional listener. Assigning banner copies its title, optional action text and optional icon
 * into the bound views. The close button and the banner body look up the listener at click time,
 * so it can be set before or after the banner.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.ViewBannerBinding
import com.brironex.BriroNex.manager.infobanner.InfoBanner

class InfoBannerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    interface InfoBannerViewListener {
        fun onCloseClick()
        fun onBannerClick()
    }

    private val binding: ViewBannerBinding = ViewBannerBinding.inflate(LayoutInflater.from(context), this)
    private var listener: InfoBannerViewListener? = null
    /**
     * Assigning null stores null but leaves the previous content on screen.
     */
    var banner: InfoBanner? = null
        set(value) {
            field = value
            value?.apply {
                binding.title.text = title

                // Both null and empty action text hide the label instead of showing a blank one.
                if (actionText.isNullOrEmpty()) {
                    binding.actionText.visibility = GONE
                } else {
                    binding.actionText.visibility = VISIBLE
                    binding.actionText.text = actionText
                }

                if (iconResId != null) {
                    binding.icon.setImageResource(iconResId!!)
                    binding.icon.visibility = VISIBLE
                } else {
                    // INVISIBLE, unlike GONE, keeps the icon's space in the layout when there is
                    // no icon.
                    binding.icon.visibility = INVISIBLE
                }
            }
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))

        binding.closeButton.setOnClickListener { listener?.onCloseClick() }
        setOnClickListener { listener?.onBannerClick() }
    }

    fun setBannerListener(listener: InfoBannerViewListener?) {
        this.listener = listener
    }
}
