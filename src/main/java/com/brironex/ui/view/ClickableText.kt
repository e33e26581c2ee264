/*
 * Pairs display text with a no-argument callback for handling clicks.
 */
package com.brironex.ui.view

data class ClickableText(val text: String,
                         val onClickListener: () -> Unit)
