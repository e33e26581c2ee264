/*
 * Carries the texts and the two tap callbacks for a claim-tickets sheet. It is a plain class, so
 * it has no generated equals or copy.
 */
package com.brironex.ui.compose.components

class ClaimYourTicketsSheetDisplay(
    val title: String,
    val description: String,
    val gotItButtonText: String,
    val supportPromptText: String,
    val supportLinkText: String,
    val onTapGotIt: () -> Unit,
    val onTapSupportLink: () -> Unit,
)
