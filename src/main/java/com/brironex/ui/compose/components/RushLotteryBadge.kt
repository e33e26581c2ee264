/*
 * Shows a show's Rush or Lottery label as white 12 sp medium text on a red, 4 dp rounded
 * background taken from the colour resources.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brironex.BriroNex.R

/** The Rush or Lottery badge of a show: white text on a red pill. */
@Composable
fun RushLotteryBadge(text: String, modifier: Modifier = Modifier) {
    // Modifier order matters here: background before padding makes the red fill extend 6 dp beyond
    // the text on each side and 2 dp above and below.
    Text(
        text = text,
        modifier = modifier
            .background(colorResource(R.color.red), RoundedCornerShape(4.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = Color.White,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
    )
}
