/*
 * Models a respondent's answer to one question, with one subclass for each answer shape: a single
 * id, a list of ids, free text, a range choice, form fields, a date string or matrix cells.
 */
package com.talsano.surveys.core.logic.display.models

sealed class QuestionAnswered {

    /**
     * isSatisfiedBy tests a rule against an answer only when this id equals the rule's pointId.
     */
    abstract val pointId: Long

    data class Single(
        override val pointId: Long,

        val answerId: Long?,
    ) : QuestionAnswered()

    data class Multiple(
        override val pointId: Long,

        val answersIds: List<Long>,
    ) : QuestionAnswered()

    data class Text(
        override val pointId: Long,

        val answer: String,
    ) : QuestionAnswered()

    data class Range(
        override val pointId: Long,

        val answerId: Long?,
    ) : QuestionAnswered()

    data class Form(
        override val pointId: Long,
        val answers: List<FormAnswer>,
    ) : QuestionAnswered()

    data class Date(
        override val pointId: Long,
        val answer: String,
    ) : QuestionAnswered()

    data class Matrix(
        override val pointId: Long,
        val answers: List<MatrixAnswer>,
    ) : QuestionAnswered()
}
