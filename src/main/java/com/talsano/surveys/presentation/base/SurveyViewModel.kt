/*
 * Keeps one saved UI-state Bundle per survey point id; saving again replaces it, and restoring an
 * unsaved id returns null.
 */
package com.talsano.surveys.presentation.base

import android.os.Bundle

internal class SurveyViewModel : BaseViewModel() {

    private val surveyPointUiState: MutableMap<Long, Bundle> = mutableMapOf()

    fun savePointState(pointId: Long, state: Bundle) {
        surveyPointUiState[pointId] = state
    }

    fun restorePointState(pointId: Long): Bundle? = surveyPointUiState[pointId]
}
