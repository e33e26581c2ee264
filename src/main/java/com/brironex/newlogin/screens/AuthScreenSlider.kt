package com.brironex.newlogin.screens

import androidx.compose.runtime.MutableIntState

internal suspend fun advanceSlider(
    currentStep: Int,
    sliderTexts: List<String>,
    currentSliderIndex: MutableIntState
) {
    // Stay on the first slide while the first step is shown.
    if (currentStep == 0 && currentSliderIndex.intValue == 0) {
        return
    }
    // Wraps around: with 3 texts, index 2 becomes 0. The list must not be empty.
    currentSliderIndex.intValue = (currentSliderIndex.intValue + 1) % sliderTexts.size
}
