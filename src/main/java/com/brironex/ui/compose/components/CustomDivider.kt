package com.brironex.ui.compose.components

import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brironex.ui.compose.theme.borderSubtle

/** A thin line in the subtle border colour. */
@Composable
fun CustomDivider(modifier: Modifier = Modifier) {
    Divider(modifier, color = MaterialTheme.colors.borderSubtle)
}
