/*
 * Holds the state of a log-in and sign-up form: five validated text fields and an event stream
 * that the view observes. Each Field pairs its contents with a rule that returns Valid or Invalid
 * with a string resource. The rules read other state when they run, so password depends on
 * isSignUp and confirmEmail on the current contents of email. The showErrorsOn methods emit an
 * event that asks the view to show field errors.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.brironex.ui.text.validation.EmailTextValidator
import com.brironex.ui.text.validation.Field
import com.brironex.ui.text.validation.MinLengthTextValidator
import com.brironex.ui.text.validation.PasswordTextValidator
import com.brironex.ui.text.validation.Validity

class RegistrationFormViewModel : ViewModel() {

    private val _event = LiveEvent<RegistrationFormViewModel.Event>()
    val event: LiveData<RegistrationFormViewModel.Event> = _event

    private val nameValidator = MinLengthTextValidator(1)
    private val emailValidator = EmailTextValidator()
    private val newPasswordValidator = PasswordTextValidator()
    private val oldPasswordValidator = MinLengthTextValidator(5)

    /**
     * Read by the password rule each time it runs, to switch between the sign-up and log-in rules.
     */
    var isSignUp = false

    val firstName = Field("") {
        if (nameValidator.isValid(it)) {
            Validity.Valid
        } else {
            Validity.Invalid(com.brironex.BriroNex.R.string.registration_enter_first_name)
        }
    }

    val lastName = Field("") {
        if (nameValidator.isValid(it)) {
            Validity.Valid
        } else {
            Validity.Invalid(com.brironex.BriroNex.R.string.registration_enter_last_name)
        }
    }

    val email = Field("") {
        if (emailValidator.isValid(it)) {
            Validity.Valid
        } else {
            Validity.Invalid(com.brironex.BriroNex.R.string.registration_enter_email)
        }
    }

    val confirmEmail = Field("") {
        val content = it
        if (!content.isNullOrEmpty() && content != email.contents) {
            Validity.Invalid(com.brironex.BriroNex.R.string.registration_enter_confirmation_email)
        } else if (!emailValidator.isValid(content)) {
            Validity.Invalid(com.brironex.BriroNex.R.string.registration_enter_confirmation_email)
        } else {
            Validity.Valid
        }
    }

    val password = Field("") {
        // Sign-up checks with PasswordTextValidator, while log-in only needs
        // MinLengthTextValidator(5). The error message follows isSignUp in the same way.
        if (isSignUp && newPasswordValidator.isValid(it)) {
            Validity.Valid
        } else if (!isSignUp && oldPasswordValidator.isValid(it)) {
            Validity.Valid
        } else if (isSignUp) {
            Validity.Invalid(com.brironex.BriroNex.R.string.registration_enter_password_8_chars)
        } else {
            Validity.Invalid(com.brironex.BriroNex.R.string.registration_enter_password_5_chars)
        }
    }

    fun reset() {
        // email is not in this list, so reset keeps its contents.
        listOf(firstName, lastName, confirmEmail, password).forEach {
            it.contents = ""
        }
    }

    fun showErrorsOnLogInFields() {
        _event.value = Event.OnForceLogInFieldErrors
    }

    fun showErrorsOnSignUpFields() {
        _event.value = Event.OnForceSignUpFieldErrors
    }

    open class Event {
        object OnForceLogInFieldErrors : RegistrationFormViewModel.Event()
        object OnForceSignUpFieldErrors : RegistrationFormViewModel.Event()
    }

}
