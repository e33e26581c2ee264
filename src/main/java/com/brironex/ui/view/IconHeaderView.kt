/*
 * A LinearLayout that wraps an inflated header layout. Each property stores its value and applies
 * it at once to one bound view, covering the close button's image and visibility, the header text,
 * the icon's image and tint, and the visibility of the drag-handle bar.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.brironex.BriroNex.databinding.ViewIconHeaderBinding

class IconHeaderView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val binding: ViewIconHeaderBinding =
        ViewIconHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The default 0 is never pushed to the view, because only the setter updates it.
     */
    var closeDrawable: Int = 0
        set(value) {
            field = value
            binding.closeButton.setImageResource(value)
        }

    var headerText: String = ""
        set(value) {
            field = value
            binding.headerText.text = value
        }

    var iconDrawable: Int = 0
        set(value) {
            field = value
            binding.iconImage.setImageResource(value)
        }

    /**
     * Setting null leaves any earlier colour filter on the icon. A colour tints it with SRC_IN,
     * which replaces its colours while keeping its alpha.
     */
    var iconTint: Int? = null
        set(value) {
            field = value
            value?.run {
                binding.iconImage.setColorFilter(this, PorterDuff.Mode.SRC_IN)
            }
        }

    var showCloseButton: Boolean = false
        set(value) {
            field = value
            binding.closeButton.isVisible = value
        }

    var showDragHandle: Boolean = false
        set(value) {
            field = value
            binding.iconBar.isVisible = value
        }

    fun setCloseButtonListener(onClose: () -> Unit) {
        binding.closeButton.setOnClickListener { onClose() }
    }
}
