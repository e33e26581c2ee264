/*
 * Checks whether a question's answers carry the exact smiley-scale labels, and indexes answers by
 * label.
 */
package com.talsano.surveys.presentation.smileyscale

import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer

object SmileyScaleUtils {

    fun isThreeOptionsSmileyScale(answerCount: Int): Boolean {
        return answerCount == 3
    }

    /**
     * Returns true only for 3 or 5 answers whose labels match the expected list exactly, in order
     * and case; for example "Happy", "Neutral", "Unsatisfied" returns false because the order is
     * reversed.
     */
    fun validateAnswerOptions(answers: List<QuestionPointAnswer>): Boolean {
        if (answers.size != 3 && answers.size != 5) {
            return false
        }

        if (answers.isNotEmpty() && answers.any { it.possibleAnswer == null }) {
            return false
        }

        val expectedAnswerOptions = if (answers.size == 3) {
            listOf("Unsatisfied", "Neutral", "Happy")
        } else {
            listOf("Extremely unsatisfied", "Unsatisfied", "Neutral", "Happy", "Extremely happy")
        }

        return answers.map { it.possibleAnswer } == expectedAnswerOptions
    }

    fun convertAnswersToMap(answers: List<QuestionPointAnswer>): Map<String, QuestionPointAnswer> {
        // Answers without a label share one empty key, and for duplicate keys the last answer in
        // the list wins.
        return answers.associateByTo(HashMap(answers.size)) { it.possibleAnswer ?: "" }
    }
}
