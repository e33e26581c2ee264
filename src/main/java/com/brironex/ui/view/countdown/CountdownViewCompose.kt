/*
 * A composable row with one column per countdown section, spaced by style.spacing dp. Each column
 * holds a rounded box with the value centred in it, set over the unit's title string. The box is
 * sized by timeBoxFrame, width first and then height, in dp.
 */
package com.brironex.ui.view.countdown

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** Each section as its value in a box over its unit's name, drawn in [style]; [animated] animates value changes. */
@Composable
fun CountdownView(sections: List<CountdownSection>, style: CountdownStyle, animated: Boolean) {
    Row(horizontalArrangement = Arrangement.spacedBy(style.spacing.dp)) {
        sections.forEach { section ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Box(
                    Modifier.size(style.timeBoxFrame.first.dp, style.timeBoxFrame.second.dp)
                        .background(style.timeBoxBackground, RoundedCornerShape(4.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    // AnimatedContent animates whenever the value changes between compositions,
                    // while the plain branch just redraws the new number.
                    if (animated) AnimatedContent(section.value, label = "countdown") { Text("$it", style = style.timeBoxTextStyle) }
                    else Text("${section.value}", style = style.timeBoxTextStyle)
                }
                // section.type.title is a string resource id, resolved for the current
                // configuration.
                Text(stringResource(section.type.title), style = style.sectionTextStyle)
            }
        }
    }
}
