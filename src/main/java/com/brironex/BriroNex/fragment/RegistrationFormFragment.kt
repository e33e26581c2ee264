/*
 * Shows one form that works as either a log-in or a sign-up screen, picking the mode from the
 * fragment arguments that newInstance stores. onViewCreated sets the title, which fields show, the
 * terms checkbox or disclaimer, the listeners and the password field. Typed text goes into the
 * view model that the activity shares, and field errors appear when a field loses focus or when
 * the view model sends an event. Button and link taps go to the host Activity through Listener,
 * and only when the host implements it.
 */
package com.brironex.BriroNex.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.brironex.BriroNex.R
import android.widget.CheckBox
import com.brironex.ui.view.InputTextFieldView
import com.brironex.BriroNex.viewmodel.RegistrationFormViewModel
import com.brironex.ui.utils.FontUtils
import com.brironex.ui.view.ClickableText
import com.brironex.ui.view.setClickableTexts
import com.brironex.ui.view.showOrHideWithCondition
import java.io.Serializable
import timber.log.Timber

class RegistrationFormFragment : Fragment() {
    /**
     * Each of these getters looks its view up again on every access through requireView, so they
     * only work while the fragment has a view and throw IllegalStateException before onCreateView
     * returns or after the view is destroyed.
     */
    private val form_label get() = requireView().findViewById<TextView>(R.id.form_label)
    private val action_button get() = requireView().findViewById<TextView>(R.id.action_button)
    private val forgot_password get() = requireView().findViewById<TextView>(R.id.forgot_password)
    private val first_name get() = requireView().findViewById<InputTextFieldView>(R.id.first_name)
    private val last_name get() = requireView().findViewById<InputTextFieldView>(R.id.last_name)
    private val confirm_email_address get() = requireView().findViewById<InputTextFieldView>(R.id.confirm_email_address)
    private val email_address get() = requireView().findViewById<InputTextFieldView>(R.id.email_address)
    private val password get() = requireView().findViewById<InputTextFieldView>(R.id.password)
    private val terms_checkbox_container get() = requireView().findViewById<View>(R.id.terms_checkbox_container)
    private val terms_checkbox get() = requireView().findViewById<CheckBox>(R.id.terms_checkbox)
    private val back_button get() = requireView().findViewById<View>(R.id.back_button)
    private val sign_up_disclaimer get() = requireView().findViewById<TextView>(R.id.sign_up_disclaimer)
    private val accept_terms_text get() = requireView().findViewById<TextView>(R.id.accept_terms_text)
    private val accept_terms_container get() = requireView().findViewById<View>(R.id.accept_terms_container)
    /**
     * The host context must implement this for onAttach to keep it, otherwise every tap on the
     * form is ignored.
     */
    interface Listener {
        fun onSubmitLogInForm()
        fun onSubmitSignUpForm(agreedToTerms: Boolean)
        fun onClickForgotPassword()
        fun onClickBack()
        fun onClickTermsOfUse()
        fun onClickPrivacyPolicy()
    }

    /**
     * Serializable so that a Mode can be put into the arguments Bundle by newInstance and read
     * back with getSerializable in onViewCreated.
     */
    sealed class Mode : Serializable {
        /**
         * @param mustAgreeToTerms if true, the checkbox to accept terms and conditions will need to be checked in order to submit the form.
         * @param shouldPreCheckTermsBox if true, the checkbox to accept terms and conditions will be checked by default.
         */
        class SignUp(val mustAgreeToTerms: Boolean, val shouldPreCheckTermsBox: Boolean) : Mode()
        object LogIn: Mode()
    }

    /**
     * Scoped to the Activity, so other fragments in the same Activity get this same instance and
     * its field contents.
     */
    val viewModel by activityViewModels<RegistrationFormViewModel>()
    /**
     * Stays null when the host does not implement Listener, and every call uses ?. so taps then do
     * nothing.
     */
    private var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_registration_form, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the host does not implement Listener, only an error is logged and the fragment still
        // works.
        if (context is Listener)
            listener = context
        else
            Timber.tag(RegistrationFormFragment::class.java.simpleName).e("In order to listen to click events, $context must implement Listener")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments or a value that is not a Mode make the form fall back to log-in.
        val mode = arguments?.getSerializable("mode") as? Mode ?: Mode.LogIn
        val isLogIn = mode is Mode.LogIn

        val titleId = when(mode) {
            is Mode.LogIn -> R.string.registration_log_in
            is Mode.SignUp -> R.string.registration_sign_up
        }

        val title = getString(titleId)
        form_label.text = title
        action_button.text = title

        // The forgot password link is only offered in log-in mode.
        forgot_password.visibility = if (isLogIn) View.VISIBLE else View.GONE

        listOf(
                first_name,
                last_name,
                confirm_email_address
        ).forEach {
            // Name and confirm email fields only appear in sign-up mode, while the email and
            // password fields show in both modes.
            it.visibility = if (mode is Mode.SignUp) View.VISIBLE else View.GONE
        }

        // Fills the email from the shared view model, so an address typed earlier can carry over
        // into this form; the text watcher is only added later, in configureViewListeners.
        viewModel.email.contents?.let {
            email_address.text = it
        }

        // Both flags are false in log-in mode; for example SignUp(mustAgreeToTerms = false,
        // shouldPreCheckTermsBox = true) hides the checkbox but still leaves it checked, and shows
        // the disclaimer instead.
        val shouldShowTermsAgreement = mode is Mode.SignUp && mode.mustAgreeToTerms
        val shouldPreCheckTermsAgreement = mode is Mode.SignUp && mode.shouldPreCheckTermsBox
        configureTermsViews(mode, shouldShowTermsAgreement, shouldPreCheckTermsAgreement)
        configureViewListeners(mode)
        configurePasswordField(mode)

        // The email prefill above is read before this reset, and isSignUp is set after it.
        viewModel.reset()
        viewModel.isSignUp = mode is Mode.SignUp

        // Observed with viewLifecycleOwner, so the observer is removed with the view and never
        // touches the view getters after it is gone.
        viewModel.event.observe(viewLifecycleOwner, Observer { event ->
            when (event) {
                is RegistrationFormViewModel.Event.OnForceSignUpFieldErrors -> showErrorsOnSignUpFields()
                is RegistrationFormViewModel.Event.OnForceLogInFieldErrors -> showErrorsOnLogInFields()
            }
        })
    }

    private fun configureViewListeners(mode: Mode) {
        first_name.addTextChangedListener(textChangeListener)
        last_name.addTextChangedListener(textChangeListener)
        email_address.addTextChangedListener(textChangeListener)
        confirm_email_address.addTextChangedListener(textChangeListener)
        password.addTextChangedListener(textChangeListener)

        first_name.onFocusChangeListener = onFocusChangeListener
        last_name.onFocusChangeListener = onFocusChangeListener
        email_address.onFocusChangeListener = onFocusChangeListener
        confirm_email_address.onFocusChangeListener = onFocusChangeListener
        password.onFocusChangeListener = onFocusChangeListener

        // A tap anywhere in the container flips the checkbox, not only a tap on the box itself.
        terms_checkbox_container.setOnClickListener { terms_checkbox.setChecked(!terms_checkbox.isChecked()) }

        // The mode captured here is the one resolved in onViewCreated, so the button keeps that
        // behaviour for the life of this view.
        action_button.setOnClickListener {
            when (mode) {
                is Mode.LogIn -> listener?.onSubmitLogInForm()
                is Mode.SignUp -> listener?.onSubmitSignUpForm(terms_checkbox.isChecked() || !mode.mustAgreeToTerms)
            }
        }
        back_button.setOnClickListener { listener?.onClickBack() }
        forgot_password.setOnClickListener { listener?.onClickForgotPassword() }
    }

    /**
     * The caller passes shouldShowTermsAgreement as mustAgreeToTerms, so this flag decides whether
     * the checkbox shows, not only whether agreeing is required.
     */
    private fun configureTermsViews(mode: Mode, mustAgreeToTerms: Boolean, shouldPreCheckTermsBox: Boolean) {
        // configure terms and conditions checkbox
        showTermsCheckbox(mustAgreeToTerms)
        terms_checkbox.setChecked(shouldPreCheckTermsBox)

        // configure terms and conditions disclaimer for when terms checkbox is hidden
        sign_up_disclaimer.showOrHideWithCondition({ mode is Mode.SignUp && !mustAgreeToTerms }) {
            // The disclaimer condition holds only in sign-up mode without a required checkbox, and
            // the block sets up the disclaimer's terms and privacy links.
            configureTermsClickableText(sign_up_disclaimer, getString(R.string.registration_email_sign_up_disclaimer))
        }

        // configure terms and conditions clickable text listeners
        configureTermsClickableText(accept_terms_text, getString(R.string.registration_agreement_text))
    }

    private fun configurePasswordField(mode: Mode) {
        password.hint = getString(when(mode) {
            is Mode.LogIn -> R.string.registration_password
            is Mode.SignUp -> R.string.registration_create_password
        })
        // Each tap on the end icon switches the inner edit text between masked and plain text and
        // swaps the eye icon to match.
        password.setEndIconListener {
            // A PasswordTransformationMethod on the inner child_view means the password is masked
            // now, so this branch reveals it.
            if (password.findViewById<TextInputEditText>(R.id.child_view).transformationMethod is PasswordTransformationMethod) {
                password.findViewById<TextInputEditText>(R.id.child_view).transformationMethod = null
                password.findViewById<ImageView>(R.id.end_icon).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_password_eye_hide))
            } else {
                password.findViewById<TextInputEditText>(R.id.child_view).transformationMethod = PasswordTransformationMethod()
                password.findViewById<ImageView>(R.id.end_icon).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_password_eye_show))
            }
            // Puts the cursor back at the end of the text after the transformation changes, using
            // length 0 when the text is null.
            password.findViewById<TextInputEditText>(R.id.child_view).setSelection(password.text?.length ?: 0)
        }
    }

    /**
     * The checkbox, its container and its label are shown or hidden together, so they never get
     * out of step.
     */
    private fun showTermsCheckbox(showTerms: Boolean) {
        terms_checkbox.visibility = if (showTerms) View.VISIBLE else View.GONE
        accept_terms_container.visibility = if (showTerms) View.VISIBLE else View.GONE
        accept_terms_text.visibility = if (showTerms) View.VISIBLE else View.GONE
    }

    /**
     * Both link phrases come from resources and are matched inside fullText, so the surrounding
     * string must contain them as written to get a tappable span.
     */
    private fun configureTermsClickableText(view: TextView, fullText: String) {
        val termsOfUseText = resources.getString(R.string.registration_terms_of_use)
        val privacyPolicyText = resources.getString(R.string.registration_privacy_policy)
        // Each phrase gets a callback to the listener, so a link tap does nothing when the host
        // does not implement Listener.
        val clickableTexts = listOf(
            ClickableText(privacyPolicyText) { listener?.onClickPrivacyPolicy() },
            ClickableText(termsOfUseText) { listener?.onClickTermsOfUse() }
        )
        view.text = fullText
        view.setClickableTexts(
            fullText,
            clickableTexts,
            true,
            ContextCompat.getColor(requireContext(), R.color.blueberry_100),
            FontUtils.getTypeface(context, FontUtils.Font.AktivGrotesk_Bold)
        )
    }

    /**
     * One watcher is shared by all five fields. The edited field is found by comparing its
     * Editable against each field's by identity, so fields with equal text are told apart.
     */
    private val textChangeListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // Only the edited field's handler runs for each change.
        override fun afterTextChanged(editable: Editable?) {
            // the edited field is identified by comparing its Editable instance
            val viewHash = editable?.hashCode()
            // A null editable gives an empty string here, but the null branch below skips it
            // anyway.
            val text = editable?.toString() ?: ""

            when {
                // viewHash is only used to tell whether the editable is null, and a null editable
                // changes nothing.
                viewHash == null -> {}
                editable === first_name.text -> onFirstNameChanged(text)
                editable === last_name.text -> onLastNameChanged(text)
                editable === email_address.text -> onEmailChanged(text)
                editable === confirm_email_address.text -> onConfirmEmailChanged(text)
                // An Editable that matches none of the five fields is ignored.
                editable === password.text -> onPasswordChanged(text)
            }
        }
    }

    /**
     * Field errors are only checked when a field loses focus, never while it gains focus.
     */
    private val onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (!hasFocus)
            // Each field's view id picks the field, so the five fields need different ids for each
            // one to get its own check.
            when (v.id) {
                first_name.id -> first_name.showValidationErrorFromField(viewModel.firstName)
                last_name.id -> last_name.showValidationErrorFromField(viewModel.lastName)
                confirm_email_address.id -> confirm_email_address.showValidationErrorFromField(viewModel.confirmEmail)
                password.id -> password.showValidationErrorFromField(viewModel.password)
                email_address.id -> email_address.showValidationErrorFromField(viewModel.email)
            }
    }

    /**
     * The field-change handlers below all clear the field's error at once while the user types and
     * store the raw text, and an error comes back only on blur or on a forced event.
     */
    private fun onFirstNameChanged(text: String) {
        first_name.hideError()
        viewModel.firstName.contents = text
    }

    private fun onLastNameChanged(text: String) {
        last_name.hideError()
        viewModel.lastName.contents = text
    }

    private fun onEmailChanged(text: String) {
        email_address.hideError()
        viewModel.email.contents = text
        // Checks the confirm field again whenever the email changes, but only when the confirm
        // field already has text, so an empty confirm field shows no error.
        if (!viewModel.confirmEmail.contents.isNullOrEmpty())
            confirm_email_address.showValidationErrorFromField(viewModel.confirmEmail)
    }

    private fun onConfirmEmailChanged(text: String) {
        confirm_email_address.hideError()
        viewModel.confirmEmail.contents = text
    }

    private fun onPasswordChanged(text: String) {
        password.hideError()
        viewModel.password.contents = text
    }

    /**
     * Called for the log-in event and also as the first step of showErrorsOnSignUpFields.
     */
    private fun showErrorsOnLogInFields() {
        email_address.showValidationErrorFromField(viewModel.email)
        password.showValidationErrorFromField(viewModel.password)
    }

    /**
     * Sign-up checks the log-in fields first, then the name and confirm email fields, so all five
     * fields get checked.
     */
    private fun showErrorsOnSignUpFields() {
        showErrorsOnLogInFields()
        first_name.showValidationErrorFromField(viewModel.firstName)
        last_name.showValidationErrorFromField(viewModel.lastName)
        confirm_email_address.showValidationErrorFromField(viewModel.confirmEmail)
    }

    companion object {
        /**
         * Stores the mode under the same "mode" key that onViewCreated reads back.
         */
        fun newInstance(mode: Mode): RegistrationFormFragment {
            return RegistrationFormFragment().apply {
                arguments = bundleOf("mode" to mode)
            }
        }
    }
}
