/*
 * Shows a question's introduction, title, answer-required label and optional image inside a
 * ConstraintLayout. inject gives both text views focus-border backgrounds and question-colored
 * text, and passes dependencies to the image view. bindData fills the texts and shows the image
 * only when the image data carries an image. The image's position chooses one of two ConstraintSet
 * rewirings: TOP places the image above the introduction, and BOTTOM places it between the title
 * and the required label. Each rewiring clones the container's current constraints, so it builds
 * on whatever an earlier binding left.
 */
package com.talsano.surveys.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.ImagePosition
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.presentation.theming.MicroDrawableFactory
import com.talsano.surveys.utils.AccessibilityUtils
import com.talsano.surveys.utils.extensions.setHtmlTextColor
import com.talsano.surveys.utils.extensions.setHtmlTextOrHide

class MicroQuestionHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

    private val containerView: ConstraintLayout
    private val introductionTextView: TextView
    private val titleTextView: TextView
    private val answerRequiredTextView: TextView
    private val imageView: MicroSurveyPointImage

    init {
        inflate(context, R.layout.view_micro_question_header, this)
        containerView = findViewById(R.id.view_micro_question_header_root)
        introductionTextView = findViewById(R.id.view_micro_question_header_introduction)
        titleTextView = findViewById(R.id.view_micro_question_header_title)
        answerRequiredTextView = findViewById(R.id.view_micro_question_header_answer_required_label)
        imageView = findViewById(R.id.view_micro_question_header_image)
        // Read once at construction, so the label's focusability does not follow TalkBack being
        // switched on or off afterwards.
        answerRequiredTextView.isFocusable = AccessibilityUtils.isTalkbackEnabled(context)
    }

    fun inject(viewDependencies: ViewDependencies, colorScheme: MicroColorScheme) {
        imageView.inject(viewDependencies, colorScheme)
        introductionTextView.background =
            MicroDrawableFactory.createFocusBorderBackground(context)
        introductionTextView.setHtmlTextColor(colorScheme.question)
        titleTextView.background = MicroDrawableFactory.createFocusBorderBackground(context)
        titleTextView.setHtmlTextColor(colorScheme.question)
        answerRequiredTextView.setTextColor(colorScheme.question)
    }

    fun bindData(data: QuestionHeaderBindingData) {
        // setHtmlTextOrHide hides a text view when its content is empty.
        introductionTextView.setHtmlTextOrHide(data.surveyPointIntroduction)
        titleTextView.setHtmlTextOrHide(data.surveyPointTitle)
        answerRequiredTextView.isVisible = data.showAnswerRequiredLabel
        if (data.showAnswerRequiredLabel) {
            // An empty label from the data falls back to the string resource, which is read only
            // when the label is shown.
            answerRequiredTextView.text = data.answerRequiredLabel.ifEmpty {
                getDefaultAnswerRequiredLabel()
            }
        }

        val imageBindingData = data.imageBindingData
        val surveyPointImage = imageBindingData?.surveyPointImage
        // Visibility depends only on whether an image is present; positioning and binding also
        // need the binding data, which a non-null image already implies.
        imageView.isVisible = surveyPointImage != null
        if (imageBindingData != null && surveyPointImage != null) {
            positionSurveyPointImageView(surveyPointImage.position)
            imageView.bindData(imageBindingData)
        }
    }

    /**
     * Positions other than TOP and BOTTOM leave the constraints and padding as the layout or an
     * earlier binding set them.
     */
    private fun positionSurveyPointImageView(position: ImagePosition) {
        when (position) {
            ImagePosition.TOP -> positionImageAboveIntroduction()
            ImagePosition.BOTTOM -> positionImageBelowTitle()
            else -> {}
        }
    }

    private fun positionImageAboveIntroduction() {
        val constraintSet = ConstraintSet()
        // Cloning copies the current constraints, so any connection not replaced below is kept.
        constraintSet.clone(containerView)

        val surveyPointImageTopPadding =
            resources.getDimensionPixelSize(R.dimen.talsano_micro_space_xs)
        val surveyPointImageBottomPadding =
            resources.getDimensionPixelSize(R.dimen.talsano_micro_space_md)
        // Uses a small gap above the image and a medium gap before the introduction.
        imageView.setPadding(0, surveyPointImageTopPadding, 0, surveyPointImageBottomPadding)

        // Chains container top, image, introduction.
        constraintSet.connect(imageView.id, ConstraintSet.TOP, containerView.id, ConstraintSet.TOP)
        constraintSet.connect(
            imageView.id,
            ConstraintSet.BOTTOM,
            introductionTextView.id,
            ConstraintSet.TOP
        )
        constraintSet.connect(
            introductionTextView.id,
            ConstraintSet.TOP,
            imageView.id,
            ConstraintSet.BOTTOM
        )
        // Relinks the title directly to the label, replacing links a previous BOTTOM arrangement
        // made through the image.
        constraintSet.connect(
            titleTextView.id,
            ConstraintSet.BOTTOM,
            answerRequiredTextView.id,
            ConstraintSet.TOP
        )
        constraintSet.connect(
            answerRequiredTextView.id,
            ConstraintSet.TOP,
            titleTextView.id,
            ConstraintSet.BOTTOM
        )

        // The new constraints take effect only when applied back to the container.
        constraintSet.applyTo(containerView)
    }

    private fun positionImageBelowTitle() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(containerView)

        val surveyPointImageTopPadding =
            resources.getDimensionPixelSize(R.dimen.talsano_micro_space_xxxl)
        val surveyPointImageBottomPadding =
            resources.getDimensionPixelSize(R.dimen.talsano_micro_space_xs)
        // Uses a large gap between the title and the image and a small gap before the label.
        imageView.setPadding(0, surveyPointImageTopPadding, 0, surveyPointImageBottomPadding)

        // Inserts the image between the title and the answer-required label.
        constraintSet.connect(imageView.id, ConstraintSet.TOP, titleTextView.id, ConstraintSet.BOTTOM)
        constraintSet.connect(
            imageView.id,
            ConstraintSet.BOTTOM,
            answerRequiredTextView.id, ConstraintSet.TOP
        )
        // Pins the introduction back to the container top, undoing a previous TOP arrangement that
        // hung it below the image.
        constraintSet.connect(introductionTextView.id, ConstraintSet.TOP, containerView.id, ConstraintSet.TOP)
        constraintSet.connect(titleTextView.id, ConstraintSet.BOTTOM, imageView.id, ConstraintSet.TOP)
        constraintSet.connect(
            answerRequiredTextView.id, ConstraintSet.TOP,
            imageView.id, ConstraintSet.BOTTOM
        )

        constraintSet.applyTo(containerView)
    }

    /**
     * Used only when the required label is shown and the data's label is empty.
     */
    private fun getDefaultAnswerRequiredLabel() = context.getString(
        R.string.talsano_answer_required_label
    )
}
