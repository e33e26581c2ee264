/*
 * Validation outcome of an answer; isSuccess simply mirrors isAnswerValid.
 */
package com.talsano.surveys.entities.models

data class QuestionValidationState(
    val isAnswerValid: Boolean,
    val isRequiredWarningVisible: Boolean,
    val hideDefaultSubmitButton: Boolean = false,
) {
    val isSuccess: Boolean get() = isAnswerValid
}
