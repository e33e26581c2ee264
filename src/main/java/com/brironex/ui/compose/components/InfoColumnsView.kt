/*
 * Shows pairs of text as a row of columns, each with its value in the theme's primary colour over
 * its title in the secondary text colour. Every column gets weight 1, so the row's width, set
 * through the modifier, is split evenly however many columns there are.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.brironex.designtokens.compose.bodyPrimaryBoldSmall
import com.brironex.designtokens.compose.bodyTertiaryRegularSmall
import com.brironex.ui.compose.theme.secondaryText

/**
 * One column's content: value is the larger bold upper line and title the smaller caption under
 * it.
 */
data class InfoColumnDisplay(val value: String, val title: String)

/** Equal-width columns, each a value over its title. */
@Composable
fun InfoColumnsView(modifier: Modifier = Modifier, columns: List<InfoColumnDisplay>) {
    Row(modifier) {
        columns.forEach { column ->
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(column.value, color = MaterialTheme.colors.primary, style = bodyPrimaryBoldSmall)
                Text(column.title, color = MaterialTheme.colors.secondaryText, style = bodyTertiaryRegularSmall)
            }
        }
    }
}
