package com.brironex.data

/** A country of R.array.countries, whose items read "name|two-letter code|three-letter code|phone code". */
data class Country(val name: String, val twoLetterCode: String, val threeLetterCode: String, val phoneCode: String) {
    companion object {
        fun getCountriesFromStrings(strings: Array<String>): List<Country> = strings.map {
            val (name, twoLetterCode, threeLetterCode, phoneCode) = it.split('|')
            Country(name, twoLetterCode, threeLetterCode, phoneCode)
        }
    }
}
