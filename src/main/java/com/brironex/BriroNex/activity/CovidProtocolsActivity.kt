/*
 * Builds an Intent that carries parcelable COVID protocol content, then renders that content
 * through the base class's section, divider, title and markdown helpers when views update.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import com.brironex.BriroNex.R
import com.brironex.data.contentful.ContentfulCovidProtocols

class CovidProtocolsActivity : InfoActivityBase() {

    companion object {

        private const val ARG_COVID_PROTOCOLS = "ARG_COVID_PROTOCOLS"

        @JvmStatic
        fun newInstance(context: Context, covidProtocols: ContentfulCovidProtocols) = Intent(
            context,
            CovidProtocolsActivity::class.java
        ).apply {
            putExtra(ARG_COVID_PROTOCOLS, covidProtocols)
        }
    }

    override fun getTextSize(): Float = 16f

    @Suppress("DEPRECATION")
    override fun updateViews() {
        // If the extra is absent, the activity finishes before anything is drawn.
        val covidProtocols = intent?.getParcelableExtra(ARG_COVID_PROTOCOLS) as ContentfulCovidProtocols?
        if (covidProtocols == null) {
            finish()
            return
        }

        setTitleText(getString(R.string.covid_protocols_title))

        covidProtocols.protocols.forEach { protocol ->
            addSection(protocol.text, protocol.title)
        }

        covidProtocols.additionalInformation?.let {
            // The additional-information block is drawn only when the value is non-null and
            // non-empty.
            if (it.isNotEmpty()) {
                addDivider(true)
                addTitleView(R.string.covid_protocols_additional_info, true)
                addMarkdownTextView(covidProtocols.additionalInformation, false)
            }
        }
    }
}
