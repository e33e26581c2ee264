package com.brironex.ui.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import com.brironex.designtokens.compose.ComposeTokens

/** Near-black on light colours, white on dark ones, so text on this colour stays readable. */
fun Color.contrastingForegroundColor(): Color =
    if (luminance() > 0.179f) ComposeTokens.coreBasic100 else ComposeTokens.coreBasic0
