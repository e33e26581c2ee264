package com.brironex.BriroNex.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R
import com.brironex.BriroNex.analytics.privacy.ConsentCategory
import com.brironex.BriroNex.analytics.privacy.DeviceConsentManager
import com.brironex.BriroNex.constants.PrivacyAndTermsConstants
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.ui.compose.theme.KondoTheme

/**
 * Asks for the tracking consent (consent mode): accept all, reject all, or one switch per
 * category. Leaving the screen counts as having seen the prompt.
 */
class TrackingConsentActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            KondoTheme(false) {
                var preferences by remember { mutableStateOf(DeviceConsentManager.consentPreferences) }
                var showOptions by remember { mutableStateOf(false) }
                val display = TrackingConsentDisplay(
                    title = getString(R.string.tracking_screen_title),
                    description = getString(R.string.tracking_screen_description),
                    readMoreText = getString(R.string.tracking_consent_read_more) + " " + getString(R.string.tracking_consent_privacy_policy_label),
                    privacyPolicyLabel = getString(R.string.tracking_consent_privacy_policy_label),
                    onPrivacyPolicyTap = {
                        startActivity(Intent(this, WebViewActivity::class.java).putExtra("arg_url",
                            PrivacyAndTermsConstants.getPrivacyPolicyUrl(LocationsManager.getInstance().currentLocation)))
                    }
                )
                fun section(category: ConsentCategory, title: Int, description: Int, action: Int, checked: Boolean) = ConsentSectionDisplay(
                    title = getString(title),
                    description = getString(description),
                    actionLabel = getString(action),
                    isChecked = checked,
                    onCheckChanged = { granted ->
                        if (granted) DeviceConsentManager.grantConsent(category) else DeviceConsentManager.denyConsent(category)
                        DeviceConsentManager.trackConsentUpdated()
                        preferences = DeviceConsentManager.consentPreferences
                    }
                )
                Column(
                    modifier = Modifier.fillMaxSize().systemBarsPadding().verticalScroll(rememberScrollState()).padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    Header(display = display)
                    if (showOptions) {
                        TrackingConsentContent(list = listOf(
                            section(ConsentCategory.MARKETING, R.string.tracking_personalization_category_title,
                                R.string.tracking_personalization_category_description, R.string.tracking_personalization_category_action,
                                preferences.marketing.isGranted()),
                            section(ConsentCategory.ADVERTISING, R.string.tracking_advertising_category_title,
                                R.string.tracking_advertising_category_description, R.string.tracking_advertising_category_action,
                                preferences.advertising.isGranted())
                        ))
                    }
                    ReadMoreSection(display = display)
                    Button(onClick = { DeviceConsentManager.grantAllConsents(); finish() }, modifier = Modifier.fillMaxWidth()) {
                        Text(getString(R.string.tracking_consent_accept_all))
                    }
                    OutlinedButton(onClick = { DeviceConsentManager.denyAllConsents(); finish() }, modifier = Modifier.fillMaxWidth()) {
                        Text(getString(R.string.tracking_consent_reject_all))
                    }
                    if (!showOptions) {
                        TextButton(onClick = { showOptions = true }, modifier = Modifier.fillMaxWidth()) {
                            Text(getString(R.string.tracking_consent_more_options))
                        }
                    }
                }
            }
        }
    }

    override fun finish() {
        DeviceConsentManager.setUserSawConsentPrompt()
        super.finish()
    }
}
