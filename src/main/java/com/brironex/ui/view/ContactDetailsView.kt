/*
 * Shows full name, phone and email inputs under a header, and mirrors edits into a Fields holder.
 * Assigning fields fills the inputs from stored contents, then attaches a shared focus listener,
 * this view as a TextWatcher and the phone code listener, and picks an initial phone code. Text
 * edits reach the model through afterTextChanged, matched by Editable identity. Phone code changes
 * arrive separately through the phone field's own listener.
 */
package com.brironex.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.ViewContactDetailsBinding
import com.brironex.ui.text.validation.Field
import java.util.Locale

/**
 * This class is a custom view helper for displaying contact detail inputs. It manages contact detail
 * validation and the phone code selection.
 */
class ContactDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TextWatcher {
    /**
     * Assigning null keeps the current input text and listeners.
     */
    var fields: Fields? = null
        set(fields) {
            field = fields
            fields?.let {
                setInitialContents(it)
            }
        }

    /**
     * The initial true is stored without running this setter, so the header keeps the layout's
     * visibility until showHeader is assigned.
     */
    var showHeader: Boolean = true
        set(value) {
            field = value
            binding.headerLabel.visibility = if (value) VISIBLE else GONE
        }

    private lateinit var binding: ViewContactDetailsBinding

    /**
     * Does nothing while fields is null. The phone code is not validated here.
     */
    fun forceShowValidationErrors() {
        fields?.let { fields ->
            binding.fullNameField.showValidationErrorFromField(fields.fullName)
            binding.phoneField.showValidationErrorFromField(fields.phone)
            binding.emailAddressField.showValidationErrorFromField(fields.email)
        }
    }

    private fun setInitialContents(fields: Fields) {
        fields.fullName.contents?.let { binding.fullNameField.setText(it) }
        fields.email.contents?.let { binding.emailAddressField.setText(it) }
        fields.phone.contents?.let { binding.phoneField.setText(it) }
        // On a first assignment, the setText calls above run before this view watches the inputs,
        // so they do not pass through afterTextChanged.
        initListeners(fields)
        initPhoneField(fields)
    }

    /**
     * Errors are shown only on focus loss, and inputs are told apart by their layout ids.
     */
    fun initListeners(fields: Fields) {
        val focusListener = View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                when (view.id) {
                    R.id.full_name_field -> binding.fullNameField.showValidationErrorFromField(
                        fields.fullName
                    )
                    R.id.phone_field -> binding.phoneField.showValidationErrorFromField(
                        fields.phone
                    )
                    R.id.email_address_field -> binding.emailAddressField.showValidationErrorFromField(
                        fields.email
                    )
                }
            }
        }

        listOf(binding.fullNameField, binding.phoneField, binding.emailAddressField).forEach {
            it.run {
                onFocusChangeListener = focusListener
                addTextChangedListener(this@ContactDetailsView)
            }
        }
    }

    /**
     * Phone code changes clear the phone error and are stored in phoneCode, apart from the number
     * kept in phone.
     */
    fun initPhoneField(fields: Fields) {
        binding.phoneField.setListener { newText ->
            binding.phoneField.hideError()
            fields.phoneCode.contents = newText
        }

        // Selection order is the stored phone code if the field accepts it, then the locale's
        // three-letter country, then "USA". For example, a null phoneCode with a Germany locale
        // tries "DEU" first.
        fields.phoneCode.contents
            ?.takeIf { binding.phoneField.setSelectionFromPhoneCode(it) }
            ?: run {
                if (!binding.phoneField.setSelectionFromCountryCode(Locale.getDefault().isO3Country)) {
                    binding.phoneField.setSelectionFromCountryCode("USA")
                }
            }
    }

    fun onFieldChanged(newText: String, view: InputTextFieldView, field: Field<String>) {
        view.hideError()
        field.contents = newText
    }

    /**
     * Only the three text inputs are matched here. The phone code is handled by the listener set
     * in initPhoneField.
     */
    override fun afterTextChanged(s: Editable?) {
        // The changed field is identified by matching the Editable instance against each input's text
        val newText = s?.toString() ?: ""

        // Unmatched edits are dropped.
        fields?.run {
            when {
                s != null && s === binding.fullNameField.getText() -> onFieldChanged(
                    newText = newText,
                    view = binding.fullNameField,
                    field = fullName
                )
                s != null && s === binding.emailAddressField.getText() -> onFieldChanged(
                    newText = newText,
                    view = binding.emailAddressField,
                    field = email
                )
                s != null && s === binding.phoneField.getText() -> onFieldChanged(
                    newText = newText,
                    view = binding.phoneField,
                    field = phone
                )
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    init {
        binding = ViewContactDetailsBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Model the view reads and writes. phoneCode is nullable, and a null value makes
     * initPhoneField pick a code from the locale instead.
     */
    data class Fields(
        val fullName: Field<String>,
        val phone: Field<String>,
        val phoneCode: Field<String?>,
        val email: Field<String>
    )
}
