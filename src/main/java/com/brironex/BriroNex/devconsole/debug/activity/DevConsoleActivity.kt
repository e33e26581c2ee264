/*
 * Closes itself as soon as it is created, so opening it shows nothing.
 */
package com.brironex.BriroNex.devconsole.debug.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class DevConsoleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        finish()
    }
}
