/*
 * Collects a new account's first name, last name and phone number into the activity-scoped
 * LoginSignUpViewModel, then asks it to submit them. Each input is tied to one of the view model's
 * Field objects by bind. bind writes typed text into the field and shows the field's validation
 * error when focus leaves. The view model's OnForceSignUpFieldErrors event shows the errors of all
 * three fields at once. The back button goes to the host activity through Listener.
 */
package com.brironex.BriroNex.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.FragmentLoginSignupFormBinding
import com.brironex.BriroNex.viewmodel.LoginSignUpViewModel
import com.brironex.ui.text.validation.Field
import com.brironex.ui.view.InputTextFieldView

/** Sign-up details for an email the service does not know yet: name, phone and marketing consent. */
class LoginSignUpFormFragment : Fragment() {

    interface Listener {
        fun onClickBack()
    }

    /**
     * Scoped to the activity, so this form, the landing screen and the host all work on the same
     * entered values across screen changes.
     */
    private val viewModel by activityViewModels<LoginSignUpViewModel>()
    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host activity does not implement Listener, and the back button then does
        // nothing.
        listener = context as? Listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login_signup_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentLoginSignupFormBinding.bind(view)
        binding.formLabel.setText(R.string.registration_sign_up)
        binding.actionButton.setText(R.string.registration_sign_up)
        binding.firstName.hint = getString(R.string.registration_first_name)
        binding.lastName.hint = getString(R.string.registration_last_name)
        binding.phoneNumber.hint = getString(R.string.registration_phone)
        bind(binding.firstName, viewModel.firstName)
        bind(binding.lastName, viewModel.lastName)
        bind(binding.phoneNumber, viewModel.phoneNumber)
        // The phone input reports its country code apart from its text, and the code goes into its
        // own field of the view model.
        binding.phoneNumber.setListener { viewModel.countryCode.contents = it }
        binding.marketingConsentCheckbox.visibility = if (viewModel.shouldShowMarketingConsentCheckbox()) View.VISIBLE else View.GONE
        binding.marketingConsentCheckbox.setOnCheckedChangeListener { _, checked -> viewModel.isMarketingEmailConsentChecked = checked }
        binding.backButton.setOnClickListener { listener?.onClickBack() }
        binding.actionButton.setOnClickListener { viewModel.onSubmitName() }
        // Observed with the view's lifecycle, so the callback stops once this view is destroyed
        // and the event cannot touch a stale binding.
        viewModel.event.observe(viewLifecycleOwner) {
            if (it is LoginSignUpViewModel.Event.OnForceSignUpFieldErrors) {
                binding.firstName.showValidationErrorFromField(viewModel.firstName)
                binding.lastName.showValidationErrorFromField(viewModel.lastName)
                binding.phoneNumber.showValidationErrorFromField(viewModel.phoneNumber)
            }
        }
    }

    /** Copies typed text into the field; its error shows when focus leaves and clears on typing. */
    private fun bind(view: InputTextFieldView, field: Field<String>) {
        // Set before the watcher is added, so restoring the stored text neither hides an error nor
        // writes the field back to itself.
        view.text = field.contents
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Any edit clears a shown error. The field is checked again only when focus leaves
                // or when the view model forces the check.
                view.hideError()
                // A null Editable is stored as an empty string, so the field never holds null.
                field.contents = s?.toString().orEmpty()
            }
        })
        view.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) view.showValidationErrorFromField(field)
        }
    }
}
