package com.brironex.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class NotificationActionButtonType { PRIMARY, GOOGLE }

data class NotificationActionViewDisplay(
    val headerText: String?,
    val description: String,
    val buttonTitle: String,
    val buttonType: NotificationActionButtonType,
    val onTapButtonAction: () -> Unit,
)

/** The channels a notification topic is sent on, with the name its toggle shows. */
enum class NotificationChannelType(val displayName: String) { SMS("SMS"), EMAIL("Email"), PUSH("Push") }

/** A button's label and what a tap on it does. */
data class ButtonDisplay(val title: String, val onTap: () -> Unit)

data class EmptyStateDisplay(
    val title: String,
    val body: String,
    @DrawableRes val imageRes: Int,
    val imageWidth: Dp,
    val imageHeight: Dp,
    val iconToTextSpacing: Dp = 0.dp,
)

data class AviosAccountCardDisplay(val title: String, val subtitle: String, val status: String)

/** The tags a capsule badge shows: "New", or an expiry date. */
sealed class CapsuleTagType {
    object New : CapsuleTagType()
    data class ExpirationDate(val date: java.util.Date) : CapsuleTagType()
}
