/*
 * Fills a spinner with country names parsed from a string-array resource. It keeps the parsed
 * Country list in the same order, so a spinner position maps directly to a Country.
 */
package com.brironex.BriroNex.adapter

import android.content.Context
import android.widget.ArrayAdapter
import com.brironex.BriroNex.R
import com.brironex.data.Country

class CreditCardCountryAdapter(context: Context):
    ArrayAdapter<String>(context, R.layout.adapter_general_spinner){
    val countries: List<Country>
    init{
        setDropDownViewResource(R.layout.adapter_spinner_dropdown)

        val stringArray = context.resources.getStringArray(R.array.countries)
        countries = Country.getCountriesFromStrings(stringArray)
        countries.forEach { country -> add(country.name) }
    }
    /**
     * Compares the three-letter code ignoring case, and returns -1 when no country matches, as
     * indexOfFirst does.
     */
    fun getPositionForCountryCode(countryCode: String): Int{
        return countries.indexOfFirst { country -> country.threeLetterCode.equals(countryCode, true) }
    }
}
