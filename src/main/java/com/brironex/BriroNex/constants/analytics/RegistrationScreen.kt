/*
 * The log-in and sign-up screens, named for Screen through its constructor.
 */
package com.brironex.BriroNex.constants.analytics

sealed class RegistrationScreen(screenName: String) : Screen(screenName) {
    object LogIn : RegistrationScreen("Log in")
    object SignUp : RegistrationScreen("Sign up")
}
