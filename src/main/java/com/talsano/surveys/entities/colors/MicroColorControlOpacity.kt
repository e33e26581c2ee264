package com.talsano.surveys.entities.colors

/** Opacity (0..1) a micro theme colour is drawn with for each control. */
enum class MicroColorControlOpacity(val opacityValue: Float) {
    SurveyBackgroundDim(0.4f),
    CloseButton(0.6f),
    Divider(0.1f),
    OutlinedButtonTextDisabled(0.3f),
    ProgressBarBackground(0.1f),
}
