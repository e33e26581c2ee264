/*
 * Computes a QuestionValidationState for each kind of survey question, pairing whether the current
 * answer counts as valid with whether the required-answer warning should show. Each builder ANDs
 * up to three checks: a mandatory answer is present or the question is optional, any comment the
 * settings require is non-blank, and the disclaimer checkbox passes isDisclaimerSatisfied. The
 * builders keep no state and don't call each other except through the shared comment and
 * disclaimer helpers, so callers pass the whole current answer state on every call. The warning
 * flag follows different rules per question type, and the multiple choice, text, date, form and
 * CTA builders always return false for it.
 */
package com.talsano.surveys.utils

import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.questions.DisclaimerSettings
import com.talsano.surveys.entities.survey.questions.cta.CtaSettings
import com.talsano.surveys.entities.survey.questions.form.SurveyFormPointSettings
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.questions.question.date.SurveyPointDateSettings
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.entities.survey.questions.question.multiple.SurveyPointMultipleSettings
import com.talsano.surveys.entities.survey.questions.question.rating.SurveyPointRatingSettings
import com.talsano.surveys.entities.survey.questions.question.single.SurveyPointSingleSettings
import com.talsano.surveys.entities.survey.questions.question.smileyScale.SurveyPointSmileyScaleSettings
import com.talsano.surveys.entities.survey.questions.question.text.SurveyPointTextSettings
import com.talsano.surveys.presentation.matrix.micro.MicroSurveyPointMatrixAnswerItem
import com.talsano.surveys.presentation.multiple.micro.MicroSurveyPointMultipleAnswerItem
import com.talsano.surveys.presentation.single.micro.MicroSurveyPointSingleAnswerItem

internal object QuestionValidationStateBuilder {
    /**
     * A CTA has no answer to check, so validity rests only on the disclaimer and the warning is
     * never shown.
     */
    fun buildCtaValidationState(
        pointSettings: CtaSettings,
        isDisclaimerAccepted: Boolean
    ): QuestionValidationState {
        val isFinalCtaDisclaimerSatisfied = isDisclaimerSatisfied(
            disclaimerSettings = pointSettings.disclaimerSettings,
            isAccepted = isDisclaimerAccepted,
        )

        return QuestionValidationState(
            isAnswerValid = isFinalCtaDisclaimerSatisfied,
            isRequiredWarningVisible = false
        )
    }

    fun buildSingleChoiceValidationState(
        pointSettings: SurveyPointSingleSettings,
        answerItems: List<MicroSurveyPointSingleAnswerItem>,
        wasAnswerWithCommentSelectedFirst: Boolean,
        isDisclaimerAccepted: Boolean,
    ): QuestionValidationState {
        // Starts as the mandatory flag and is reused below as "is this question mandatory" in the
        // selection check.
        val isRequiredWarningVisible = pointSettings.isMandatory
        // Passes when any item is selected or the question is optional; a mandatory question with
        // an empty answerItems list fails.
        val areMandatorySingleChoiceAnswersSelected =
            (answerItems.any { it.isSelected }) || !isRequiredWarningVisible
        // Every item must pass isSingleChoiceCommentSuccess; an empty list passes because all() on
        // no elements is true.
        val areMandatoryCommentsFilled =
            answerItems.all { isSingleChoiceCommentSuccess(it, pointSettings) }
        val isFinalCtaDisclaimerSatisfied = isDisclaimerSatisfied(
            disclaimerSettings = pointSettings.disclaimerSettings,
            isAccepted = isDisclaimerAccepted,
        )

        val isAnswerValid = areMandatorySingleChoiceAnswersSelected &&
                areMandatoryCommentsFilled &&
                isFinalCtaDisclaimerSatisfied

        // The warning depends on the settings and the first-selection flag, not on whether
        // something is selected: it shows for mandatory questions unless an answer with a comment
        // was picked first or a disclaimer checkbox is visible; a null disclaimerSettings makes
        // the != true test pass.
        return QuestionValidationState(
            isAnswerValid = isAnswerValid,
            isRequiredWarningVisible = isRequiredWarningVisible &&
                    !wasAnswerWithCommentSelectedFirst &&
                    pointSettings.disclaimerSettings?.checkboxVisible != true,
        )
    }

    /**
     * An item fails only when it is selected, offers a comment, has a blank comment and
     * isCommentMandatory is not exactly false. Example: selected, comment available, comment "  ",
     * isCommentMandatory true gives false, so the whole answer is invalid.
     */
    fun isSingleChoiceCommentSuccess(
        answerItem: MicroSurveyPointSingleAnswerItem,
        pointSettings: SurveyPointSingleSettings
    ): Boolean =
        !answerItem.isSelected ||
                !answerItem.isCommentAvailable ||
                answerItem.comment.isNotBlank() ||
                pointSettings.isCommentMandatory == false

    /**
     * Same selection, comment and disclaimer rules as single choice, but the warning flag is
     * always false.
     */
    fun buildMultipleChoiceValidationState(
        pointSettings: SurveyPointMultipleSettings,
        answerItems: List<MicroSurveyPointMultipleAnswerItem>,
        isDisclaimerAccepted: Boolean,
    ): QuestionValidationState {
        val isRequiredWarningVisible = pointSettings.isMandatory
        val areMandatoryMultipleChoiceAnswersSelected =
            (answerItems.any { it.isSelected }) || !isRequiredWarningVisible
        val areMandatoryCommentsFilled =
            answerItems.all { isMultipleChoiceCommentSuccess(it, pointSettings) }
        val isFinalCtaDisclaimerSatisfied = isDisclaimerSatisfied(
            disclaimerSettings = pointSettings.disclaimerSettings,
            isAccepted = isDisclaimerAccepted,
        )

        val isAnswerValid = areMandatoryMultipleChoiceAnswersSelected &&
                areMandatoryCommentsFilled &&
                isFinalCtaDisclaimerSatisfied

        return QuestionValidationState(
            isAnswerValid = isAnswerValid,
            isRequiredWarningVisible = false,
        )
    }

    /**
     * Same rule as isSingleChoiceCommentSuccess, applied to multiple-choice items and settings.
     */
    fun isMultipleChoiceCommentSuccess(
        answerItem: MicroSurveyPointMultipleAnswerItem,
        pointSettings: SurveyPointMultipleSettings
    ): Boolean =
        !answerItem.isSelected ||
                !answerItem.isCommentAvailable ||
                answerItem.comment.isNotBlank() ||
                pointSettings.isCommentMandatory == false

    /**
     * The caller decides what counts as provided text; this only combines that with the mandatory
     * flag and the disclaimer.
     */
    fun buildTextValidationState(
        pointSettings: SurveyPointTextSettings,
        isAnswerProvided: Boolean,
        isDisclaimerAccepted: Boolean,
    ): QuestionValidationState {
        val isRequiredWarningVisible = pointSettings.isMandatory
        val isMandatoryTextProvided = isAnswerProvided || !isRequiredWarningVisible
        val isFinalCtaDisclaimerSatisfied = isDisclaimerSatisfied(
            disclaimerSettings = pointSettings.disclaimerSettings,
            isAccepted = isDisclaimerAccepted,
        )

        val isAnswerValid = isMandatoryTextProvided && isFinalCtaDisclaimerSatisfied

        return QuestionValidationState(
            isAnswerValid = isAnswerValid,
            isRequiredWarningVisible = false,
        )
    }

    fun buildMatrixValidationState(
        pointSettings: SurveyPointMatrixSettings,
        answerItems: List<MicroSurveyPointMatrixAnswerItem>,
        isDisclaimerAccepted: Boolean,
    ): QuestionValidationState {
        val isRequiredWarningVisible = pointSettings.mandatory
        // Fails only for a mandatory matrix with at least one row lacking a selectedColumn.
        // Example: mandatory, rows A selected and B null gives false; an optional matrix always
        // passes here.
        val areMandatoryMatrixAnswersSelected =
            !(isRequiredWarningVisible && answerItems.any { it.selectedColumn == null })
        val areMandatoryMatrixCommentsFilled =
            answerItems.all { isMatrixCommentSuccess(it, pointSettings) }
        val isFinalCtaDisclaimerSatisfied = isDisclaimerSatisfied(
            disclaimerSettings = pointSettings.disclaimerSettings,
            isAccepted = isDisclaimerAccepted,
        )

        val isAnswerValid = areMandatoryMatrixAnswersSelected &&
                areMandatoryMatrixCommentsFilled &&
                isFinalCtaDisclaimerSatisfied

        // Unlike the other types, the warning tracks the actual answers: it shows exactly when a
        // mandatory matrix still has an unanswered row.
        return QuestionValidationState(
            isAnswerValid = isAnswerValid,
            isRequiredWarningVisible = !areMandatoryMatrixAnswersSelected,
        )
    }

    /**
     * The comment is read from the selected column, so a row with no selection passes; here
     * isCommentMandatory is negated directly rather than compared with false.
     */
    fun isMatrixCommentSuccess(
        matrixItem: MicroSurveyPointMatrixAnswerItem,
        pointSettings: SurveyPointMatrixSettings
    ): Boolean {
        val selectedColumn = matrixItem.selectedColumn
        return selectedColumn == null ||
                !matrixItem.isCommentAvailable ||
                selectedColumn.comment.isNotBlank() ||
                !pointSettings.isCommentMandatory
    }

    fun buildNpsValidationState(
        pointSettings: SurveyNpsPointSettings,
        isAnswerProvided: Boolean,
        isCommentProvided: Boolean,
        isDisclaimerAccepted: Boolean,
    ): QuestionValidationState {
        val isRequiredWarningVisible = pointSettings.mandatory
        val isMandatoryNpsProvided = isAnswerProvided || !isRequiredWarningVisible
        // The comment field counts as visible only after a score is given and the settings enable
        // comments, so a mandatory comment is not enforced before a score exists.
        val isAddingCommentVisible = pointSettings.addComment && isAnswerProvided
        // Example: addComment true, score given, isCommentMandatory true, no comment gives false,
        // making the answer invalid even though the score is present.
        val isMandatoryCommentProvided =
            isCommentProvided || !(isAddingCommentVisible && pointSettings.isCommentMandatory == true)
        val isFinalCtaDisclaimerSatisfied = isDisclaimerSatisfied(
            disclaimerSettings = pointSettings.disclaimerSettings,
            isAccepted = isDisclaimerAccepted,
        )

        val isAnswerValid = isMandatoryNpsProvided && isMandatoryCommentProvided && isFinalCtaDisclaimerSatisfied

        // The warning hides once the comment field appears or a disclaimer checkbox is visible.
        return QuestionValidationState(
            isAnswerValid = isAnswerValid,
            isRequiredWarningVisible = isRequiredWarningVisible && !isAddingCommentVisible &&
                    pointSettings.disclaimerSettings?.checkboxVisible != true,
        )
    }

    /**
     * Same structure as NPS, except whether comments can be added comes from the caller instead of
     * the settings.
     */
    fun buildSmileyScaleValidationState(
        pointSettings: SurveyPointSmileyScaleSettings,
        isAddingCommentAvailable: Boolean,
        isAnswerProvided: Boolean,
        isCommentProvided: Boolean,
        isDisclaimerAccepted: Boolean,
    ): QuestionValidationState {
        val isRequiredWarningVisible = pointSettings.isMandatory
        val isMandatoryAnswerProvided = isAnswerProvided || !isRequiredWarningVisible
        // Equivalent to requiring a comment when isAddingCommentVisible is true and
        // isCommentMandatory is true.
        val isMandatoryCommentProvided = isCommentProvided ||
                !(isAddingCommentAvailable &&
                        pointSettings.isCommentMandatory == true &&
                        isAnswerProvided)
        val isAddingCommentVisible = isAddingCommentAvailable && isAnswerProvided
        val isFinalCtaDisclaimerSatisfied = isDisclaimerSatisfied(
            disclaimerSettings = pointSettings.disclaimerSettings,
            isAccepted = isDisclaimerAccepted,
        )

        val isAnswerValid = isMandatoryAnswerProvided &&
                isMandatoryCommentProvided &&
                isFinalCtaDisclaimerSatisfied

        return QuestionValidationState(
            isAnswerValid = isAnswerValid,
            isRequiredWarningVisible = isRequiredWarningVisible &&
                    !isAddingCommentVisible &&
                    pointSettings.disclaimerSettings?.checkboxVisible != true,
        )
    }

    /**
     * Same rules as the smiley scale builder with the parameters in a different order, so callers
     * must match arguments by position carefully.
     */
    fun buildRatingValidationState(
        pointSettings: SurveyPointRatingSettings,
        isAnswerProvided: Boolean,
        isAddingCommentAvailable: Boolean,
        isCommentProvided: Boolean,
        isDisclaimerAccepted: Boolean,
    ): QuestionValidationState {
        val isRequiredWarningVisible = pointSettings.isMandatory
        val isMandatoryRatingProvided = isAnswerProvided || !isRequiredWarningVisible
        val isAddingCommentVisible = isAddingCommentAvailable && isAnswerProvided
        val isMandatoryCommentProvided = isCommentProvided ||
                !(isAddingCommentVisible &&
                        pointSettings.isCommentMandatory == true)
        val isFinalCtaDisclaimerSatisfied = isDisclaimerSatisfied(
            disclaimerSettings = pointSettings.disclaimerSettings,
            isAccepted = isDisclaimerAccepted,
        )

        val isAnswerValid = isMandatoryRatingProvided && isMandatoryCommentProvided && isFinalCtaDisclaimerSatisfied
        return QuestionValidationState(
            isAnswerValid = isAnswerValid,
            isRequiredWarningVisible = isRequiredWarningVisible &&
                    !isAddingCommentVisible &&
                    pointSettings.disclaimerSettings?.checkboxVisible != true,
        )
    }

    /**
     * Nothing here checks that a date was chosen; validity depends only on the comment and the
     * disclaimer, and the comment is required whenever addComment is on and isCommentMandatory is
     * true.
     */
    fun buildDateValidationState(
        pointSettings: SurveyPointDateSettings,
        isCommentProvided: Boolean,
        isDisclaimerAccepted: Boolean,
    ): QuestionValidationState {
        val isMandatoryCommentProvided = isCommentProvided ||
                !(pointSettings.addComment && (pointSettings.isCommentMandatory == true))
        val isFinalCtaDisclaimerSatisfied = isDisclaimerSatisfied(
            disclaimerSettings = pointSettings.disclaimerSettings,
            isAccepted = isDisclaimerAccepted,
        )

        val isAnswerValid = isMandatoryCommentProvided && isFinalCtaDisclaimerSatisfied
        return QuestionValidationState(isAnswerValid, isRequiredWarningVisible = false)
    }

    /**
     * The caller computes whether the required form fields are filled; this adds only the
     * disclaimer check.
     */
    fun buildFormInitialValidationState(
        pointSettings: SurveyFormPointSettings,
        areRequiredFieldFilled: Boolean,
        isDisclaimerAccepted: Boolean,
    ): QuestionValidationState {
        val isFinalCtaDisclaimerSatisfied = isDisclaimerSatisfied(
            disclaimerSettings = pointSettings.disclaimerSettings,
            isAccepted = isDisclaimerAccepted,
        )

        val isAnswerValid = areRequiredFieldFilled && isFinalCtaDisclaimerSatisfied
        return QuestionValidationState(isAnswerValid, isRequiredWarningVisible = false)
    }

    /**
     * No settings means no disclaimer, so the check passes. Otherwise it fails only when the
     * checkbox is visible, required and not accepted. Example: visible true, required true,
     * accepted false gives false; the same with required false gives true.
     */
    fun isDisclaimerSatisfied(
        disclaimerSettings: DisclaimerSettings?,
        isAccepted: Boolean
    ): Boolean {
        if (disclaimerSettings == null) {
            return true
        }

        return isAccepted || !disclaimerSettings.checkboxVisible || !disclaimerSettings.checkboxRequired
    }
}
