/*
 * Renders a card entry form with number, expiry, security code, zip and a country spinner, and
 * keeps an AddCreditCardFields object in sync with it. Assigning fields copies the stored contents
 * into the inputs and picks a spinner country. It then attaches focus, text and selection
 * listeners. Every text edit flows through afterTextChanged, which finds the edited input by
 * Editable identity, clears that input's error and writes the text back. Validation errors appear
 * when an input loses focus or when forceShowValidationErrors is called. The binding and spinner
 * adapter are built in the init block, which the fields setter depends on.
 */
package com.brironex.ui.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.ViewAddCreditCardBinding
import com.brironex.BriroNex.viewmodel.AddCreditCardFields
import com.brironex.data.Country
import com.brironex.ui.text.formatting.DateFormatWatcher
import com.brironex.ui.text.formatting.FourDigitCardFormatWatcher
import com.brironex.ui.text.validation.Field
import java.util.Locale

/**
 * This class is a custom view helper for adding credit card information. It manages CC validation,
 * input formatting, and country code spinner.
 */
class AddCreditCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), TextWatcher {
    /**
     * Model backing the form. Assigning a non-null value rebinds the view to it, while null only
     * clears the reference and leaves the inputs and listeners as they are.
     */
    var fields: AddCreditCardFields? = null
        set(fields) {
            field = fields
            if (fields != null) {
                // The format watchers are detached before the stored text is written, so
                // setInitialContents does not pass it through them. initListeners reattaches them,
                // so a reassignment does not add them twice.
                removeListeners()
                setInitialContents(fields)
                initListeners(fields)
            }
        }
    private val fourDigitCardFormatWatcher = FourDigitCardFormatWatcher()
    private val dateFormatWatcher = DateFormatWatcher()
    private lateinit var binding: ViewAddCreditCardBinding
    /**
     * Built in init. Its countries list shares positions with the spinner rows.
     */
    private val adapter: CreditCardCountryAdapter
    /**
     * Called when the security code field's end icon is tapped. While this is null, the tap does
     * nothing.
     */
    var onCvvHintClick: (() -> Unit)? = null

    /**
     * Does nothing while fields is null. The country is not validated here.
     */
    fun forceShowValidationErrors() {
        fields?.let { fields ->
            binding.cardNumberContainer.showValidationErrorFromField(fields.cardNumber)
            binding.expirationDateContainer.showValidationErrorFromField(fields.expirationDate)
            binding.securityCodeContainer.showValidationErrorFromField(fields.securityCode)
            binding.zipCodeContainer.showValidationErrorFromField(fields.zipCode)
        }
    }

    private fun setInitialContents(fields: AddCreditCardFields) {
        fields.cardNumber.contents?.let { binding.cardNumberContainer.setText(it) }
        fields.expirationDate.contents?.let { binding.expirationDateContainer.setText(it) }
        fields.securityCode.contents?.let { binding.securityCodeContainer.setText(it) }
        fields.zipCode.contents?.let { binding.zipCodeContainer.setText(it) }
        // Falls back to the device locale's three-letter country code, so a France locale gives
        // "FRA".
        val country = fields.countryCode.contents ?: Locale.getDefault().isO3Country
        // The lookup ignores case. A code with no row, such as one from an unlisted locale, falls
        // back to the "USA" row.
        val index = adapter.getPositionForCountryCode(country).let {
            if (it == -1) adapter.getPositionForCountryCode("USA") else it
        }
        binding.countrySpinner.setSelection(index)
    }

    /**
     * Errors are reported only when an input loses focus, by matching the view's id against each
     * container's id.
     */
    fun initListeners(fields: AddCreditCardFields) {
        val focusListener = View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                when (view.id) {
                    binding.cardNumberContainer.id -> binding.cardNumberContainer.showValidationErrorFromField(
                        fields.cardNumber
                    )
                    binding.expirationDateContainer.id -> binding.expirationDateContainer.showValidationErrorFromField(
                        fields.expirationDate
                    )
                    binding.securityCodeContainer.id -> binding.securityCodeContainer.showValidationErrorFromField(
                        fields.securityCode
                    )
                    binding.zipCodeContainer.id -> binding.zipCodeContainer.showValidationErrorFromField(
                        fields.zipCode
                    )
                }
            }
        }

        // The same focus listener is shared by all four inputs, and this view is added as a
        // TextWatcher to each, so afterTextChanged sees every edit.
        listOf(
            binding.cardNumberContainer,
            binding.expirationDateContainer,
            binding.securityCodeContainer,
            binding.zipCodeContainer
        ).forEach { it.run {
            onFocusChangeListener = focusListener
            addTextChangedListener(this@AddCreditCardView)
        } }

        binding.cardNumberContainer.addTextChangedListener(fourDigitCardFormatWatcher)
        binding.expirationDateContainer.addTextChangedListener(dateFormatWatcher)
        // Picking a country stores its three-letter code in fields. It gives the zip input a
        // numeric input type only for exactly "USA". Any other code, including lowercase "usa",
        // allows text.
        binding.countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                adapter.countries[position].run {
                    fields.countryCode.contents = this.threeLetterCode
                    binding.zipCodeContainer.setInputType(if (fields.countryCode.contents == "USA") InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Detaches only the two format watchers. The shared focus listener and this view's own
     * TextWatcher stay attached.
     */
    fun removeListeners() {
        binding.cardNumberContainer.removeTextChangedListener(fourDigitCardFormatWatcher)
        binding.expirationDateContainer.removeTextChangedListener(dateFormatWatcher)
    }

    /**
     * Hides the input's shown error as soon as it is edited and stores the text exactly as it now
     * appears in the input.
     */
    fun onFieldChanged(newText: String, view: InputTextFieldView, field: Field<String>) {
        view.hideError()
        field.contents = newText
    }

    override fun afterTextChanged(s: Editable?) {
        // The changed field is identified by matching the Editable instance against each input's text
        val newText = s?.toString() ?: ""

        // The input whose text is the same Editable instance wins. With no match, or with null
        // fields, nothing is stored.
        fields?.run {
            when {
                s != null && s === binding.cardNumberContainer.text -> onFieldChanged(newText = newText, view = binding.cardNumberContainer, field = cardNumber)
                s != null && s === binding.expirationDateContainer.text -> onFieldChanged(newText = newText, view = binding.expirationDateContainer, field = expirationDate)
                s != null && s === binding.zipCodeContainer.text -> onFieldChanged(newText = newText, view = binding.zipCodeContainer, field = zipCode)
                s != null && s === binding.securityCodeContainer.text -> onFieldChanged(newText = newText, view = binding.securityCodeContainer, field = securityCode)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Spinner adapter whose rows are country names parsed from the countries string array.
     */
    class CreditCardCountryAdapter(context: Context) : ArrayAdapter<String>(context, R.layout.adapter_general_spinner_kondo) {
        val countries: List<Country>

        init {
            setDropDownViewResource(R.layout.adapter_spinner_dropdown_kondo)
            val countryStrings = context.resources.getStringArray(R.array.countries)
            countries = Country.getCountriesFromStrings(countryStrings)
            // Names are added in list order, so spinner position n and countries[n] refer to the
            // same country.
            countries.forEach { add(it.name) }
        }

        /**
         * Linear scan that returns the first index whose threeLetterCode matches
         * case-insensitively, or -1 when none matches.
         */
        fun getPositionForCountryCode(countryCode: String): Int {
            countries.forEachIndexed { index, country -> if (country.threeLetterCode.equals(other = countryCode, ignoreCase = true)) return index }
            return -1
        }
    }

    init {
        // Inflates the layout and attaches it to this view. The fields setter reads binding, so it
        // relies on this having run.
        binding = ViewAddCreditCardBinding.inflate(LayoutInflater.from(context), this, true)
        adapter = CreditCardCountryAdapter(context)
        binding.apply {
            countrySpinner.adapter = adapter
            cardNumberContainer.setEndIconDrawable(null)
            // The callback is read at tap time, so onCvvHintClick can be assigned or replaced
            // after construction.
            securityCodeContainer.setEndIconListener { this@AddCreditCardView.onCvvHintClick?.invoke() }
        }
    }
}
