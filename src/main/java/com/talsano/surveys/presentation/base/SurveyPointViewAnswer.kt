/*
 * Wraps the answers from a survey point view together with the disclaimer flag, and compares
 * instances by both values.
 */
package com.talsano.surveys.presentation.base

import com.talsano.surveys.infrastructure.network.SurveyAnswer

internal class SurveyPointViewAnswer(
    answers: List<SurveyAnswer>,
    val disclaimerAccepted: Boolean?
) {
    /**
     * An empty input is replaced by a single default SurveyAnswer, so this list is never empty,
     * and equals and hashCode work on the replaced list.
     */
    val answers = if (answers.isEmpty()) listOf(SurveyAnswer()) else answers

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SurveyPointViewAnswer

        if (answers != other.answers) return false
        if (disclaimerAccepted != other.disclaimerAccepted) return false

        return true
    }

    override fun hashCode(): Int {
        var result = answers.hashCode()
        result = 31 * result + (disclaimerAccepted?.hashCode() ?: 0)
        return result
    }
}
