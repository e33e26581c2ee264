/*
 * Sign-in buttons, including the provider choices; Button reports each label as button_text,
 * alongside the LogIn and SignUp objects.
 */
package com.brironex.BriroNex.constants.analytics

sealed class RegistrationButton(buttonText: String) : Button(buttonText) {
    object Google : RegistrationButton("Google")
    object Email : RegistrationButton("Email")
    object Facebook : RegistrationButton("Facebook")
    object ForgotPassword : RegistrationButton("Forgot Password")
}
