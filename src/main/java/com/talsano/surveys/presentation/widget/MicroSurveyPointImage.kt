package com.talsano.surveys.presentation.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.talsano.surveys.entities.survey.questions.ImagePosition
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ImageLoader
import com.talsano.surveys.helpers.ViewDependencies

/** The optional image of a question, above or below its title. */
class MicroSurveyPointImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttrs) {
    private var imageLoader: ImageLoader? = null

    fun inject(viewDependencies: ViewDependencies, colorScheme: MicroColorScheme) {
        imageLoader = viewDependencies.imageLoader
        adjustViewBounds = true
    }

    fun bindData(data: BindingData) {
        val image = data.surveyPointImage ?: return
        contentDescription = image.altText
        imageLoader?.loadImage(null, this, image.url)
    }

    data class SurveyPointImage(val url: String, val altText: String?, val position: ImagePosition)

    data class BindingData(val surveyPointImage: SurveyPointImage?)
}
