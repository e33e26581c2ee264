/*
 * Common base for display logic: every subtype is bound to a pointId and tests a single answer.
 */
package com.talsano.surveys.core.logic.display

import com.talsano.surveys.core.logic.display.models.QuestionAnswered

sealed class DisplayLogic {

    abstract val pointId: Long

    abstract fun isSatisfied(providedAnswer: QuestionAnswered): Boolean

}
