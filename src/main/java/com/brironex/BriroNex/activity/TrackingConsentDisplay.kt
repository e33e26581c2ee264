package com.brironex.BriroNex.activity

data class TrackingConsentDisplay(
    val title: String,
    val description: String,
    val readMoreText: String,
    val privacyPolicyLabel: String,
    val onPrivacyPolicyTap: () -> Unit
)

data class ConsentSectionDisplay(
    val title: String,
    val description: String,
    val actionLabel: String,
    val isChecked: Boolean,
    val onCheckChanged: (Boolean) -> Unit
)
