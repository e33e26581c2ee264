package com.talsano.surveys.entities.survey

import java.io.Serializable

/** Texts a survey configures; null or blank ones fall back to the bundled strings. */
data class SurveyMessages(
    val submitText: String? = null,
    val navigationBackText: String? = null,
    val inputTextPlaceholder: String? = null,
) : Serializable
