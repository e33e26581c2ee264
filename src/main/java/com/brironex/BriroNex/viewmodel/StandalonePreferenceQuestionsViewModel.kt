/*
 * Holds the customer's unanswered preference questions, computed once when the view model is
 * created, and moves an index through them. An answer is tracked according to its question type
 * before the index advances; a skip advances without tracking. Going back from the first question,
 * or forward from the last, sets finished instead of moving the index.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.ViewModel
import com.brironex.BriroNex.helpers.PreferenceCollectionHelper
import com.brironex.BriroNex.helpers.PreferenceQuestionType
import com.brironex.BriroNex.helpers.VisitorTypeHelper
import com.brironex.BriroNex.manager.UserManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Steps through the questions the customer has not answered yet; finished after the last. */
class StandalonePreferenceQuestionsViewModel(
    private val userManager: UserManager = UserManager.getInstance()
) : ViewModel() {
    val questions: List<PreferenceQuestionType> = PreferenceCollectionHelper.unansweredQuestions(userManager.customer)
    val visitorType: String = VisitorTypeHelper.compute()

    private val _currentIndex = MutableStateFlow(0)
    val currentIndex: StateFlow<Int> = _currentIndex
    /**
     * An empty question list makes finished true before any call.
     */
    private val _finished = MutableStateFlow(questions.isEmpty())
    val finished: StateFlow<Boolean> = _finished

    init {
        // Marks the standalone questions as asked as soon as the view model exists, whether or not
        // an answer follows.
        PreferenceCollectionHelper.setStandalonePreferenceQuestionsAsked()
    }

    fun handleAnswer(value: String) {
        // getOrNull gives null for an index outside the list, such as index 0 of an empty list;
        // nothing is tracked then, but next still runs.
        when (questions.getOrNull(_currentIndex.value)) {
            PreferenceQuestionType.GEOSEGMENT -> PreferenceCollectionHelper.trackGeosegmentAnswer(userManager.customer, value)
            PreferenceQuestionType.THEATRE_FREQUENCY -> PreferenceCollectionHelper.trackTheatreFrequencyAnswer(userManager.customer, value)
            null -> {}
        }
        next()
    }

    fun handleSkip() = next()

    fun handleBack() {
        if (_currentIndex.value > 0) _currentIndex.value -= 1 else _finished.value = true
    }

    private fun next() {
        // With 2 questions, from index 0 it moves to 1; from 1, 1+1 is not below 2, so finished is
        // set and the index stays 1.
        if (_currentIndex.value + 1 < questions.size) _currentIndex.value += 1 else _finished.value = true
    }
}
