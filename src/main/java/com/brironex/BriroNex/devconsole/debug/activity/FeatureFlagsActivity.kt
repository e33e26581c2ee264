/*
 * Closes itself right after creation and attaches no content. It also holds a nested fragment that
 * builds its preference screen from an XML resource when created.
 */
package com.brironex.BriroNex.devconsole.debug.activity

import android.os.Bundle
import android.preference.PreferenceFragment

import androidx.appcompat.app.AppCompatActivity

import com.brironex.BriroNex.R

class FeatureFlagsActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }

    class FeatureFlagsPreferenceFragment : PreferenceFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Builds the whole preference screen from that XML resource.
            addPreferencesFromResource(R.xml.feature_flag_preferences)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
}
