/*
 * Shows a single screen that renders AlertToggleView four times, so every pairing of the two
 * styles with the on and off states can be checked by eye. Inside KondoTheme, a Scaffold with a
 * plain top bar hosts a top-aligned column. Each row gets its own AlertToggleViewDisplay, and the
 * two styles use different images. No state or callbacks link the rows, so the screen stays the
 * same once it is composed.
 */
package com.brironex.BriroNex.devconsole.debug.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.ui.compose.components.AlertToggleStyle
import com.brironex.ui.compose.components.AlertToggleView
import com.brironex.ui.compose.components.AlertToggleViewDisplay
import com.brironex.ui.compose.theme.KondoTheme

class AlertToggleViewTestActivity : ActivityBase() {

    /**
     * Image used by both TOGGLE rows; image2 below is used by both BOOKMARK rows.
     */
    val image = "https://images.example/assets/show_square.png"
    val image2 =
        "https://images.example/assets/square_photo.png"

    /**
     * Builds the whole UI in one setContent call and restores nothing from savedInstanceState, so
     * a recreated activity draws the same four rows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // KondoTheme wraps everything, so the rows render with whatever theme values it
            // provides.
            KondoTheme {
                Scaffold(
                    topBar = { TopAppBar(title = { Text("App") }) }
                ) { innerPadding ->

                    Column(
                        modifier = Modifier
                            .padding(innerPadding)
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // First pairing is TOGGLE switched on; showId runs from 1 to 4 across the
                        // rows, so no two rows share an id.
                        val display = AlertToggleViewDisplay(
                            imageUrl = image,
                            showName = "Stranger things",
                            locationName = "New York",
                            style = AlertToggleStyle.TOGGLE,
                            isOn = true,
                            showId = 1
                        )
                        // onToggle does nothing and isAlertToggled is a constant, so tapping never
                        // changes what a row shows.
                        AlertToggleView(
                            display = display,
                            onToggle = {}
                        )

                        // Same image and texts as the first row but with isOn false, so the toggle
                        // state is the only visible difference from the row above.
                        val display2 = AlertToggleViewDisplay(
                            imageUrl = image,
                            showName = "Stranger things",
                            locationName = "New York",
                            style = AlertToggleStyle.TOGGLE,
                            isOn = false,
                            showId = 2
                        )
                        AlertToggleView(
                            display = display2,
                            onToggle = {}
                        )

                        // BOOKMARK style switched on, drawn with image2 instead of image.
                        val display3 = AlertToggleViewDisplay(
                            imageUrl = image2,
                            showName = "Stranger things",
                            locationName = "New York",
                            style = AlertToggleStyle.BOOKMARK,
                            isOn = true,
                            showId = 3
                        )
                        AlertToggleView(
                            display = display3,
                            onToggle = {}
                        )

                        // Last pairing is BOOKMARK switched off, again with image2.
                        val display4 = AlertToggleViewDisplay(
                            imageUrl = image2,
                            showName = "Stranger things",
                            locationName = "New York",
                            style = AlertToggleStyle.BOOKMARK,
                            isOn = false,
                            showId = 4
                        )
                        AlertToggleView(
                            display = display4,
                            onToggle = {}
                        )
                    }
                }
            }
        }
    }
}
