/*
 * Binds the four text inputs and country spinner of a credit card form to an AddCreditCardFields
 * model. Assigning fields first copies any existing contents into the inputs and picks a spinner
 * country, then attaches listeners that copy each edit back into its Field and check a Field when
 * its input loses focus. Card number and expiration date also get formatting watchers. The spinner
 * is backed by CreditCardCountryAdapter, whose countries list is in the same order as its items,
 * so a spinner position can be turned into a three-letter country code and back.
 */
package com.brironex.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.constraintlayout.widget.ConstraintLayout

import com.brironex.BriroNex.R
import android.widget.Spinner
import com.brironex.BriroNex.viewmodel.AddCreditCardFields
import com.brironex.data.Country
import com.brironex.ui.text.formatting.DateFormatWatcher
import com.brironex.ui.text.formatting.FourDigitCardFormatWatcher
import com.brironex.ui.text.validation.Field


import java.util.Locale

@SuppressLint("ClickableViewAccessibility")
class AddCreditCardV3View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), TextWatcher {
    /**
     * Each of these getters calls findViewById on every access instead of caching the view.
     */
    private val card_number_container get() = findViewById<InputTextFieldView>(R.id.card_number_container)
    private val expiration_date_container get() = findViewById<InputTextFieldView>(R.id.expiration_date_container)
    private val security_code_container get() = findViewById<InputTextFieldView>(R.id.security_code_container)
    private val zip_code_container get() = findViewById<InputTextFieldView>(R.id.zip_code_container)
    private val country_spinner get() = findViewById<Spinner>(R.id.country_spinner)

    /**
     * Setting a non-null model fills the inputs before any listeners are attached. On the first
     * assignment those setText calls therefore do not pass through onFieldChanged. Setting null
     * only clears the reference and leaves the inputs and listeners as they are.
     */
    var fields : AddCreditCardFields? = null
        set(value) {
            field = value
            value?.let {
                setInitialContents(it)
                initListeners(it)
            }
        }

    /**
     * Read when the security code end icon is clicked, so it can be assigned after construction;
     * when it is null the click does nothing.
     */
    var onCvvHintClick: (() -> Unit)? = null

    /**
     * Assigned once in init; its item positions match its countries list.
     */
    private val adapter : CreditCardCountryAdapter

    /**
     * Checks all four text inputs at once, whether or not they have been focused. The country is
     * not checked, and nothing happens while fields is null.
     */
    fun forceShowValidationErrors() {
        fields?.let {
            card_number_container.showValidationErrorFromField(it.cardNumber)
            expiration_date_container.showValidationErrorFromField(it.expirationDate)
            security_code_container.showValidationErrorFromField(it.securityCode)
            zip_code_container.showValidationErrorFromField(it.zipCode)
        }
    }

    init {
        // Must run before any of the view references below, which resolve into the
        // inflated layout.
        inflate(context, R.layout.view_add_credit_card, this)
        adapter = CreditCardCountryAdapter(context)
        country_spinner.adapter = adapter
        card_number_container.setEndIconDrawable(null)
        // The lambda reads onCvvHintClick at click time rather than capturing its value at
        // construction.
        security_code_container.setEndIconListener(View.OnClickListener { onCvvHintClick?.invoke() })
    }

    private fun setInitialContents(fields: AddCreditCardFields) {
        // Fill the inputs from existing field contents
        fields.cardNumber.contents?.let { card_number_container.setText(it) }
        fields.expirationDate.contents?.let { expiration_date_container.setText(it) }
        fields.securityCode.contents?.let { security_code_container.setText(it) }
        fields.zipCode.contents?.let { zip_code_container.setText(it) }
        // With no stored code, the default locale's ISO three-letter country code is used, for
        // example "USA" for Locale.US.
        val threeLetterCountryCode = fields.countryCode.contents ?: Locale.getDefault().isO3Country
        var positionForCode = adapter.getPositionForCountryCode(threeLetterCountryCode)
        // -1 is the adapter's not-found result, for example when the stored code is not in the
        // countries array.
        if (positionForCode == -1) {
            positionForCode =
                adapter.getPositionForCountryCode("USA") // Sensible default fallback
        }
        country_spinner.setSelection(positionForCode)
    }

    /**
     * One focus listener is shared by all four inputs and picks the Field by view id. Text
     * watchers are made per input instead.
     */
    private fun initListeners(fields: AddCreditCardFields) {

        // Set validation when the field loses focus
        val fieldFocusListener = OnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (hasFocus) {
                // Checking happens only on focus loss, so an error is not shown while the user is
                // still typing.
                return@OnFocusChangeListener
            }
            when (view.id) {
                R.id.card_number_container -> card_number_container.showValidationErrorFromField(fields.cardNumber)
                R.id.expiration_date_container -> expiration_date_container.showValidationErrorFromField(fields.expirationDate)
                R.id.security_code_container -> security_code_container.showValidationErrorFromField(fields.securityCode)
                R.id.zip_code_container -> zip_code_container.showValidationErrorFromField(fields.zipCode)
            }
        }
        listOf(
            card_number_container,
            expiration_date_container,
            security_code_container,
            zip_code_container
        ).forEach {
            it.onFocusChangeListener = fieldFocusListener
        }
        // Each input gets its own text watcher bound to its field, so no lookup by text is needed.
        card_number_container.addTextChangedListener(fieldTextWatcher(card_number_container, fields.cardNumber))
        expiration_date_container.addTextChangedListener(fieldTextWatcher(expiration_date_container, fields.expirationDate))
        security_code_container.addTextChangedListener(fieldTextWatcher(security_code_container, fields.securityCode))
        zip_code_container.addTextChangedListener(fieldTextWatcher(zip_code_container, fields.zipCode))

        // Set up formatting watchers
        card_number_container.addTextChangedListener(FourDigitCardFormatWatcher())
        expiration_date_container.addTextChangedListener(DateFormatWatcher())

        // Set up spinner listener to update fields.countryCode
        country_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                av: AdapterView<*>?,
                subview: View?,
                position: Int,
                subviewId: Long
            ) {
                // Note: We map back to the ID, not to the UI string
                val country = adapter.countries[position]
                fields.countryCode.contents = country.threeLetterCode
            }

            override fun onNothingSelected(av: AdapterView<*>?) {
                // Do nothing
            }
        }
    }

    /**
     * Any shown error is cleared on every edit, so a message from the last focus loss goes away as
     * soon as the user types. The Field receives the whole current text, not just the changed
     * part.
     */
    private fun onFieldChanged(
        s: String,
        inputTextFieldView: InputTextFieldView, field: Field<String>
    ) {
        inputTextFieldView.hideError()
        val contents = s
        field.contents = contents
    }

    private fun fieldTextWatcher(
        inputTextFieldView: InputTextFieldView, field: Field<String>
    ): TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // A null Editable is stored as an empty string, so the Field never receives null from
            // this path.
            onFieldChanged(s?.toString() ?: "", inputTextFieldView, field)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    override fun afterTextChanged(s: Editable?) {
        // Since the TextWatcher is shared amongst the EditTexts in this view, we need to first figure out
        // which one the text belongs to before we can update the Field value in the Model layer.
        val textHashCode = s?.hashCode()
        val str = s?.toString() ?: ""

        when (textHashCode) {
            card_number_container.text?.hashCode() -> {
                /* Update the card number field */
                fields?.let {
                    onFieldChanged(str, card_number_container, it.cardNumber)
                }
            }
            expiration_date_container.text?.hashCode() -> {
                /* Update the expiration date field */
                fields?.let {
                    onFieldChanged(str, expiration_date_container, it.expirationDate)
                }
            }
            zip_code_container.text?.hashCode() -> {
                /* Update the zip code field */
                fields?.let {
                    onFieldChanged(str, zip_code_container, it.zipCode)
                }
            }
            security_code_container.text?.hashCode() -> {
                /* Update the security code field */
                fields?.let {
                    onFieldChanged(str, security_code_container, it.securityCode)
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // We don't need to do anything here
    }

    @SuppressLint("ResourceType")
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // We don't need to do anything here
    }

    /**
     * The spinner shows country display names, while countries keeps the matching Country objects
     * for code lookups.
     */
    class CreditCardCountryAdapter(context: Context) :
        ArrayAdapter<String?>(context, R.layout.adapter_general_spinner_kondo) {
        val countries: List<Country>

        init {
            setDropDownViewResource(R.layout.adapter_spinner_dropdown_kondo)
            val countryStrings =
                context.resources.getStringArray(R.array.countries)
            countries = Country.getCountriesFromStrings(countryStrings)
            for (country in countries) {
                add(country.name)
            }
        }

        /**
         * A linear scan, case-insensitive, that returns the first match. For example, "usa"
         * matches a country whose code is "USA", and an unknown code returns -1.
         */
        fun getPositionForCountryCode(countryCode: String): Int {
            for ((i, country) in countries.withIndex()) {
                if (country.threeLetterCode.equals(countryCode, ignoreCase = true)) {
                    return i
                }
            }
            return -1
        }
    }
}
