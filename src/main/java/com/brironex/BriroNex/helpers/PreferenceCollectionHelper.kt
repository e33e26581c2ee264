/*
 * Tracks the two preference questions. unansweredQuestions works out from the customer's traits
 * which questions are still open, shouldShowStandalonePreferenceQuestions combines that with a
 * one-time preference flag, and the track functions send an answer as a Segment identify trait.
 * Nothing here sets the flag on its own, so it stays false until
 * setStandalonePreferenceQuestionsAsked is called.
 */
package com.brironex.BriroNex.helpers

import com.brironex.BriroNex.manager.PreferencesManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.data.Customer
import com.brironex.data.TraitsClass
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.segment.analytics.Traits

/**
 * The preference questions (city segment, theatre frequency): which are still unanswered, and
 * sending an answer as a customer trait.
 */
object PreferenceCollectionHelper {
    private const val PREF_ASKED_STANDALONE = "pref_asked_standalone_preference_questions"

    /**
     * A null customer or null traits leaves every question open. For example, a blank geosegment
     * with a theatre frequency already set yields only GEOSEGMENT.
     */
    fun unansweredQuestions(customer: Customer?): List<PreferenceQuestionType> {
        val traits = customer?.customerTraits
        return listOfNotNull(
            PreferenceQuestionType.GEOSEGMENT.takeIf { traits?.geosegment.isNullOrBlank() },
            PreferenceQuestionType.THEATRE_FREQUENCY.takeIf {
                // The frequency also counts as answered when BottomSheetFrequencyHelper holds a
                // value, even while the customer's trait is blank.
                traits?.theatreAttendanceFrequency.isNullOrBlank() && BottomSheetFrequencyHelper.theatreFrequency.isNullOrBlank()
            }
        )
    }

    /** Logged-in customers with an unanswered question are asked once, outside onboarding. */
    fun shouldShowStandalonePreferenceQuestions(): Boolean {
        // Without a logged-in customer the questions are never shown, whatever the flag says.
        val customer = UserManager.getInstance().customer ?: return false
        return !PreferencesManager.getInstance().getBoolean(PREF_ASKED_STANDALONE, false) &&
            unansweredQuestions(customer).isNotEmpty()
    }

    fun setStandalonePreferenceQuestionsAsked() {
        PreferencesManager.getInstance().putBoolean(PREF_ASKED_STANDALONE, true)
    }

    fun trackGeosegmentAnswer(customer: Customer?, traitValue: String) {
        trackTrait(customer, "geosegment", traitValue)
    }

    fun trackTheatreFrequencyAnswer(customer: Customer?, traitValue: String) {
        // Besides the trait, the answer is kept in local preferences under
        // theatre_attendance_frequency.
        PreferencesManager.getInstance().putString(false, "theatre_attendance_frequency", traitValue)
        trackTrait(customer, "theatre_attendance_frequency", traitValue)
    }

    private fun trackTrait(customer: Customer?, key: String, value: String) {
        SegmentAnalytics.Identify.Update(customer, TraitsClass { Traits().apply { putValue(key, value) } }).track()
    }
}
