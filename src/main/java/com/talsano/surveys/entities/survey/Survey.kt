package com.talsano.surveys.entities.survey

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.entities.survey.theme.ThemeType
import java.io.Serializable

/** A survey as the backend configures it: its points in order, look, texts and who may see it. */
data class Survey(
    val id: String,
    val points: List<SurveyPoint>,
    val theme: Theme? = null,
    val messages: SurveyMessages = SurveyMessages(),
    val audiences: List<Audience> = emptyList(),
    val screens: List<String> = emptyList(),
    val delayInSeconds: Int = 0,
) : Serializable {
    data class Theme(val type: ThemeType, val colorScheme: ColorScheme) : Serializable

    data class Audience(val id: Long) : Serializable
}
