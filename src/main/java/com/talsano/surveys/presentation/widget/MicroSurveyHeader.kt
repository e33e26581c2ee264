/*
 * The header of a micro survey card, with an optional image, a short message, a close button and a
 * progress bar. inject applies colours and the close-button background, and
 * setOnCloseButtonListener routes close taps to the given listener. bindData reads the theme
 * settings to choose between a company logo, an avatar with a message, or neither. It then
 * re-anchors the progress bar through a ConstraintSet and sets the bar's visibility and value.
 * Each bindData call rewrites the constraints, and in the logo and avatar branches also the image
 * width, so it can be called again with new data.
 */
package com.talsano.surveys.presentation.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.MicroButtonDrawableFactory
import com.talsano.surveys.utils.AccessibilityUtils

internal class MicroSurveyHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

    private val view = inflate(context, R.layout.view_talsano_micro_card_header, this)
    private val containerView: ConstraintLayout = view.findViewById(R.id.view_talsano_micro_header)
    private val imageView: ImageView = view.findViewById(R.id.view_talsano_micro_card_header_image)
    private val shortMessageTextView: TextView =
        view.findViewById(R.id.view_talsano_micro_card_header_short_message)
    private val closeButton: ImageView = view.findViewById(R.id.view_talsano_micro_card_header_close_btn)
    private val progressBar: MicroProgressBar = view.findViewById(R.id.view_talsano_micro_card_header_progress_bar)

    fun inject(colorScheme: MicroColorScheme) {
        progressBar.inject(colorScheme)

        shortMessageTextView.setTextColor(colorScheme.question)

        // The close icon takes the question colour at close-button opacity, and SRC_IN keeps the
        // icon's shape.
        closeButton.setColorFilter(
            ColorHelper.getArgbValue(
                colorScheme.question,
                MicroColorControlOpacity.CloseButton.opacityValue
            ),
            PorterDuff.Mode.SRC_IN
        )

        closeButton.background = MicroButtonDrawableFactory.createCloseButtonBackground(context)

        progressBar.inject(colorScheme)
    }

    fun setOnCloseButtonListener(listener: DebouncingOnClickListener) {
        closeButton.setOnClickListener(listener)
    }

    fun bindData(data: SurveyHeaderBindingData) {
        ViewCompat.setAccessibilityDelegate(closeButton, AccessibilityUtils.ButtonRoleAccessibilityDelegate())

        with(data.themeSettings) {
            // personalization is nullable, so both null and false turn every flag below off, and
            // the else branch then runs.
            val isBrandingOrPersonalizationSet = personalization == true
            val isAvatarSet = isBrandingOrPersonalizationSet &&
                !avatarImage.isNullOrBlank()
            val isShortTextMessageSet = isBrandingOrPersonalizationSet &&
                !shortTextMessage.isNullOrBlank()
            val isCompanyLogoSet = isBrandingOrPersonalizationSet &&
                !companyLogo.isNullOrBlank()

            // A non-blank logo takes priority, and the avatar and short message are ignored. The
            // image wraps the logo's width, and the message text is left as it was.
            if(isBrandingOrPersonalizationSet && isCompanyLogoSet) {
                updateImageWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                data.imageLoader.loadCompanyLogo(null, imageView, companyLogo)
                imageView.visibility = if (isCompanyLogoSet) View.VISIBLE else View.GONE

                updateProgressConstraints(isBrandingOrPersonalizationSet = true)
            } else if(isAvatarSet || isShortTextMessageSet) {
                // getDimension returns a float, and toInt truncates it to whole pixels.
                updateImageWidth(resources.getDimension(R.dimen.talsano_micro_card_header_avatar_width).toInt())
                data.imageLoader.loadAvatar(null, imageView, avatarImage)
                imageView.visibility = if (isAvatarSet) View.VISIBLE else View.GONE

                updateProgressConstraints(isBrandingOrPersonalizationSet = true)

                // A null message clears the text instead of leaving the previous one.
                shortMessageTextView.text = shortTextMessage ?: ""
            } else {
                updateProgressConstraints(isBrandingOrPersonalizationSet = false)
            }

            progressBar.visibility = if (data.showProgressBar) View.VISIBLE else View.GONE
            // The progress value is set even when the bar is hidden.
            progressBar.setProgressValue(data.surveyProgressInPercents)
        }
    }

    /**
     * Assigning the modified params back requests a layout, so the new width is applied.
     */
    private fun updateImageWidth(newWidth: Int) {
        imageView.layoutParams.apply {
            width = newWidth
        }.also {
            imageView.layoutParams = it
        }
    }

    /**
     * clone copies the container's current constraints, and applyTo writes the edited set back.
     * headerRef is the containerView's own id. Here the bar spans the header below the barrier
     * with its bottom cleared, and otherwise it runs from the container start to the close button
     * with its bottom aligned to the button's bottom and its top cleared.
     */
    private fun updateProgressConstraints(isBrandingOrPersonalizationSet: Boolean) {
        ConstraintSet().apply {
            clone(containerView)

            if(isBrandingOrPersonalizationSet) {
                val headerRef = R.id.view_talsano_micro_header
                val headerTopBarrier = R.id.view_talsano_micro_header_barrier

                clear(progressBar.id, ConstraintSet.BOTTOM)
                connect(progressBar.id, ConstraintSet.START, headerRef, ConstraintSet.START)
                connect(progressBar.id, ConstraintSet.TOP, headerTopBarrier, ConstraintSet.BOTTOM)
                connect(progressBar.id, ConstraintSet.END, headerRef, ConstraintSet.END)
            } else {
                clear(progressBar.id, ConstraintSet.TOP)
                connect(progressBar.id, ConstraintSet.START, containerView.id, ConstraintSet.START)
                connect(progressBar.id, ConstraintSet.BOTTOM, closeButton.id, ConstraintSet.BOTTOM)
                connect(progressBar.id, ConstraintSet.END, closeButton.id, ConstraintSet.START)
            }
        }.also { it.applyTo(containerView) }
    }
}
