package com.brironex.newlogin.screens.shared

/**
 * UI data model for a survey option.
 */
data class SurveyOptionUI(
    val iconRes: Int? = null,
    val label: String,
    val text: String = "",
    val traitValue: String
)
