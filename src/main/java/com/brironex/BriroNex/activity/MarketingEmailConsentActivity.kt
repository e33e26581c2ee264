/*
 * Shows a switch for the signed-in customer's marketing-email consent and sends each change to
 * UserManager as a consent status; with no customer the screen closes at once.
 */
package com.brironex.BriroNex.activity

import android.os.Bundle
import android.widget.Switch
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.data.MarketingConsentStatus

/** Settings screen for a customer who has already granted or denied marketing emails. */
class MarketingEmailConsentActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_marketing_email_consent)
        val customer = UserManager.getInstance().customer ?: return finish()
        SegmentManager.getInstance().screenViewMarketingEmailConsentSettings(customer.marketingEmailConsent)
        findViewById<Switch>(R.id.marketing_email_consent_switch).apply {
            // Any status other than GRANTED, including denied, starts unchecked.
            isChecked = customer.marketingEmailConsent == MarketingConsentStatus.GRANTED
            // The listener is attached after isChecked is set, so the initial value does not send
            // a change.
            setOnCheckedChangeListener { _, checked ->
                UserManager.getInstance().changeMarketingEmailConsent(MarketingConsentStatus.fromBoolean(checked))
            }
        }
    }
}
