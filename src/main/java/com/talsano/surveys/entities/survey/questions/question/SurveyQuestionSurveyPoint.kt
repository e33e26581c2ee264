package com.talsano.surveys.entities.survey.questions.question

import com.talsano.surveys.entities.survey.questions.DisclaimerSettings
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import com.talsano.surveys.entities.survey.surveyLogic.display.DisplayLogic
import java.io.Serializable

data class SurveyQuestionSurveyPoint(
    override val id: Long,
    override val answerType: String,
    override val title: String?,
    override val introduction: String?,
    val answers: List<QuestionPointAnswer>,
    val settings: SurveyQuestionPointSettings,
    /** The columns each row (answer) of a matrix point is rated in. */
    val columns: List<QuestionPointAnswer> = emptyList(),
) : SurveyPoint()

data class QuestionPointAnswer(
    val id: Long,
    val possibleAnswer: String?,
    val addingCommentAvailable: Boolean? = null,
) : Serializable

/** Settings every question type shares; the type's own settings extend it. */
abstract class SurveyQuestionPointSettings : Serializable {
    var displayLogic: List<DisplayLogic> = emptyList()
    var displayLogicOperator: SurveyLogicOperator? = null
    var disclaimerSettings: DisclaimerSettings? = null
}
