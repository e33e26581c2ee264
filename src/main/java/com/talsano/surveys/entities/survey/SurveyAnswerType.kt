package com.talsano.surveys.entities.survey

/** The answer type string a survey point carries, e.g. "single" or "button_next". */
enum class SurveyAnswerType {
    SINGLE, MULTIPLE, MATRIX, TEXT, DATE, SMILEY_SCALE, NPS, SHAPE, NUMERICAL, FORM, CSAT,
    BUTTON_NEXT, BUTTON_LINK, BUTTON_CLOSE;

    companion object {
        fun fromString(value: String?): SurveyAnswerType? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
