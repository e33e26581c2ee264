/*
 * A LinearLayout that inflates its empty-state layout into itself when constructed, then lets
 * callers set the image, the message, the action button's label and click handler, and the
 * optional link's visibility and click handler.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.brironex.BriroNex.databinding.ViewEmptyListBinding

class EmptyListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent set to true, so the layout's views are this view's children as
     * soon as it is constructed.
     */
    val binding: ViewEmptyListBinding =
        ViewEmptyListBinding.inflate(LayoutInflater.from(context), this, true)

    fun setActionButtonProps(text: String, onClickListener: () -> Unit) {
        binding.emptyListActionButton.setOnClickListener { onClickListener() }
        binding.emptyListActionButton.text = text
    }

    fun setFindMyOrderLink(isVisible: Boolean, onClickListener: () -> Unit) {
        binding.findMyOrderLinkContainer.root.visibility = when {
            isVisible -> View.VISIBLE
            else -> View.GONE
        }
        // The listener is attached even when isVisible is false, but a GONE view receives no
        // clicks until it is shown.
        binding.findMyOrderLinkContainer.root.setOnClickListener { onClickListener() }
        binding.findMyOrderLinkContainer.root.addUnderline()
    }

    fun setImage(@DrawableRes resId: Int) {
        binding.emptyListImage.setImageResource(resId)
    }

    fun setMessage(message: String) {
        binding.emptyListLabel.text = message
    }
}
