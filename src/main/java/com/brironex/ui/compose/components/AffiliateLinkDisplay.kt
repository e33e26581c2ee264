/*
 * Holds an affiliate link's title, optional disclaimer and call-to-action label.
 */
package com.brironex.ui.compose.components

data class AffiliateLinkDisplay(val title: String, val disclaimer: String?, val ctaText: String)
