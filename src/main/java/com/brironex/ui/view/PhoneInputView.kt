package com.brironex.ui.view

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale
import java.util.MissingResourceException

/**
 * A phone number field with its country calling code shown before the number. The chevron at the
 * end picks the country; every selection reports the code's digits (e.g. "44") to the listener.
 */
class PhoneInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InputTextFieldView(context, attrs, defStyleAttr) {

    private val util = PhoneNumberUtil.getInstance()
    private val regions = util.supportedRegions.sortedBy { Locale("", it).displayCountry }
    private var listener: ((String) -> Unit)? = null

    init {
        setEndIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chevron_down))
        setEndIconListener {
            val labels = regions.map { "${Locale("", it).displayCountry} +${util.getCountryCodeForRegion(it)}" }
            AlertDialog.Builder(context)
                .setItems(labels.toTypedArray()) { _, which -> select(regions[which]) }
                .show()
        }
    }

    fun setListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    private fun select(region: String) {
        val code = util.getCountryCodeForRegion(region).toString()
        findViewById<TextInputLayout>(R.id.parent_text_view).prefixText = "+$code"
        listener?.invoke(code)
    }

    /** Selects the country of a calling code such as "44"; false when no country has it. */
    fun setSelectionFromPhoneCode(phoneCode: String): Boolean {
        val region = phoneCode.toIntOrNull()?.let { util.getRegionCodeForCountryCode(it) }
        if (region == null || region !in regions) return false
        select(region)
        return true
    }

    /** Selects a country by its ISO 3166 alpha-3 code such as "USA"; false when none matches. */
    fun setSelectionFromCountryCode(iso3Code: String): Boolean {
        val region = regions.firstOrNull {
            try {
                Locale("", it).isO3Country == iso3Code
            } catch (e: MissingResourceException) {
                false
            }
        } ?: return false
        select(region)
        return true
    }
}
