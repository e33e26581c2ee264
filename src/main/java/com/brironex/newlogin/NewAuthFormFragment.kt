/*
 * Collects first name, last name and phone number on a Compose sign up screen and mirrors every
 * edit into the activity scoped view model, which handles submission. The local snapshot state
 * fields hold what the screen shows. The country list has to be loaded in onCreateView before
 * initFieldsFromViewModel reads it. Validation errors come back as an OnForceSignUpFieldErrors
 * event, which copies the view model's error resources into the error fields. The country comes
 * from the view model, the device locale or a picker dialog.
 */
package com.brironex.newlogin

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brironex.BriroNex.R
import com.brironex.BriroNex.viewmodel.LoginSignUpViewModel
import com.brironex.data.Country
import com.brironex.newlogin.screens.SignUpScreen
import com.brironex.ui.compose.theme.KondoTheme
import com.brironex.ui.utils.KeyboardUtils
import java.util.Locale

/**
 * Compose sign up form for first name, last name and phone number, rendered via [SignUpScreen]
 * and backed by the activity scoped [LoginSignUpViewModel].
 */
class NewAuthFormFragment : Fragment() {

    /**
     * Scoped to the activity, so entered values live on when this fragment's view is recreated,
     * and other fragments of the same activity share them.
     */
    private val viewModel by activityViewModels<LoginSignUpViewModel>()

    /**
     * The composable reads these directly, so setting any of them from a callback or the picker
     * makes the screen recompose.
     */
    var firstName by mutableStateOf("")
    var lastName by mutableStateOf("")
    var phoneNumber by mutableStateOf("")
    var marketingConsentChecked by mutableStateOf(false)
    /**
     * These defaults hold only until initFieldsFromViewModel overwrites them during each
     * onCreateView.
     */
    var displayCountryCode by mutableStateOf("+1")
    var countryIso by mutableStateOf("US")
    var firstNameError by mutableStateOf<String?>(null)
    var lastNameError by mutableStateOf<String?>(null)
    var phoneError by mutableStateOf<String?>(null)

    /**
     * Assigned at the start of onCreateView, so calling initFieldsFromViewModel,
     * initCountryCodeFromLocale or the picker before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var countries: List<Country>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This must stay ahead of initFieldsFromViewModel below, which looks countries up in this
        // list.
        countries = Country.getCountriesFromStrings(resources.getStringArray(R.array.countries))
        // On a restore the view model keeps its state untouched.
        if (savedInstanceState == null) {
            // Start from a clean state unless a similar account or a pending Google sign up is in progress.
            val hasSimilarAccount = viewModel.similarAccountInformation != null
            // The similar account marker is used up here, so it protects the view model's data
            // only on this one fresh creation.
            viewModel.similarAccountInformation = null
            if (viewModel.googlePendingCustomerData == null && !hasSimilarAccount) {
                viewModel.reset()
            }
        }
        viewModel.isSignUp = true
        initFieldsFromViewModel()
        return createSignUpView()
    }

    fun createSignUpView(): ComposeView {
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            // Collected with the lifecycle, so loading updates stop while the view is below the
            // started state.
            val isLoading by viewModel.isLoading.collectAsStateWithLifecycle()
            KondoTheme(darkTheme = true) {
                // Each change callback writes both the local field and the view model field and
                // clears that field's error. An error shown after a failed submit therefore
                // disappears as soon as the user edits. onClose does nothing unless the parent
                // fragment is a DialogFragment.
                SignUpScreen(
                    firstName = firstName,
                    lastName = lastName,
                    phone = phoneNumber,
                    dialCode = displayCountryCode,
                    countryCode = countryIso,
                    firstNameError = firstNameError,
                    lastNameError = lastNameError,
                    phoneError = phoneError,
                    isLoading = isLoading,
                    showMarketingConsent = viewModel.shouldShowMarketingConsentCheckbox(),
                    marketingConsentSoftOptIn = viewModel.isSoftOptIn(),
                    marketingConsentChecked = marketingConsentChecked,
                    onFirstNameChange = {
                        firstName = it
                        viewModel.firstName.contents = it
                        firstNameError = null
                    },
                    onLastNameChange = {
                        lastName = it
                        viewModel.lastName.contents = it
                        lastNameError = null
                    },
                    onPhoneChange = {
                        phoneNumber = it
                        viewModel.phoneNumber.contents = it
                        phoneError = null
                    },
                    onCountryClick = { showCountryCodePicker() },
                    onMarketingConsentChange = {
                        marketingConsentChecked = it
                        viewModel.isMarketingEmailConsentChecked = it
                    },
                    onSignUpClick = {
                        KeyboardUtils.hideSoftKeyboard(composeView.context, view)
                        viewModel.onSubmitName()
                    },
                    onClose = { (parentFragment as? DialogFragment)?.dismiss() },
                )
            }
        }
        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Errors are pulled only when this event arrives, and all other events are ignored here.
        viewModel.event.observe(viewLifecycleOwner) {
            when (it) {
                is LoginSignUpViewModel.Event.OnForceSignUpFieldErrors -> showValidationErrors()
                else -> Unit
            }
        }
    }

    fun initFieldsFromViewModel() {
        // A null or non-String value becomes an empty field.
        firstName = viewModel.firstName.contents as? String ?: ""
        lastName = viewModel.lastName.contents as? String ?: ""
        phoneNumber = viewModel.phoneNumber.contents as? String ?: ""
        marketingConsentChecked = viewModel.isMarketingEmailConsentChecked

        var countryCode = viewModel.countryCode.contents as? String
        if (countryCode == null) {
            countryCode = "1"
        }
        displayCountryCode = "+$countryCode"

        // When several countries share a phone code, the first one in resource order sets
        // countryIso.
        val currentCountry = countries.firstOrNull { it.phoneCode == countryCode }
        if (currentCountry != null) {
            countryIso = currentCountry.twoLetterCode
        } else if (countryCode == "1") {
            initCountryCodeFromLocale()
        }
    }

    fun initCountryCodeFromLocale() {
        val isoCountryCode = try {
            // isO3Country throws when the locale has no three-letter country code, and the catch
            // turns that into null.
            Locale.getDefault().isO3Country
        } catch (e: Exception) {
            null
        }

        // Fall back to the USA when the locale's country is unknown or not in the list.
        val country = (if (isoCountryCode != null) {
            countries.find { it.threeLetterCode.equals(isoCountryCode, ignoreCase = true) }
        } else {
            null
        }) ?: countries.find { it.threeLetterCode.equals("USA", ignoreCase = true) }

        // If even USA is missing from the list, the fields stay as they were.
        if (country != null) {
            // Written to the view model as well, so a country taken from the locale is treated
            // like a picked one.
            viewModel.countryCode.contents = country.phoneCode
            displayCountryCode = "+${country.phoneCode}"
            countryIso = country.twoLetterCode
        }
    }

    fun showCountryCodePicker() {
        // The labels follow list order, so the clicked index i maps straight back to countries[i].
        val adapter: Array<CharSequence> = countries.map {
            "${it.name} (+${it.phoneCode})"
        }.toTypedArray()

        AlertDialog.Builder(requireContext())
            .setTitle(R.string.account_country_code_label)
            .setItems(adapter) { dialogInterface, i ->
                val country = countries[i]
                viewModel.countryCode.contents = country.phoneCode
                displayCountryCode = "+${country.phoneCode}"
                countryIso = country.twoLetterCode
                // Clear any phone error since the country changed.
                phoneError = null
            }
            .show()
    }

    fun showValidationErrors() {
        // errorMessage holds a string resource id, and null clears the shown error.
        firstNameError = viewModel.firstName.errorMessage?.let { getString(it) }
        lastNameError = viewModel.lastName.errorMessage?.let { getString(it) }
        // A phone number error takes priority, and the country code error is shown only when the
        // phone number has none.
        phoneError = (viewModel.phoneNumber.errorMessage ?: viewModel.countryCode.errorMessage)
            ?.let { getString(it) }
    }

    companion object {

        /**
         * Takes no arguments, so the fragment starts with no state of its own and reads everything
         * from the shared view model.
         */
        fun newInstance(): NewAuthFormFragment = NewAuthFormFragment()
    }
}
