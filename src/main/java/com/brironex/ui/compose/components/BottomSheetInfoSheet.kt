/*
 * Renders an information bottom sheet from a BottomSheetInfoDisplay. BottomSheetInfoSheetView is
 * the entry point: it stacks a header, a Markdown body and an optional row of action buttons in a
 * Column, with a close button placed at the top-right of the surrounding Box. The section
 * composables only read the display and pass along the caller's click lambdas, so all state stays
 * with the caller. HeaderSection and BodySection are ColumnScope extensions and can only be called
 * inside a Column like the one built here.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.bodySecondaryRegularMedium
import com.brironex.designtokens.compose.h6Sm
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingSm
import com.brironex.ui.compose.theme.withoutFontPadding
import dev.jeziellago.compose.markdowntext.MarkdownText

@Composable
internal fun ColumnScope.HeaderSection(
    display: BottomSheetInfoDisplay,
) {
    // A remote iconUrl takes precedence over iconDrawableId when both are set. With neither set,
    // no icon is drawn and the header starts with its text.
    when {
        display.iconUrl != null -> {
            AsyncImage(
                model = display.iconUrl,
                contentDescription = display.headerText,
                modifier = Modifier.size(48.dp)
            )
        }
        display.iconDrawableId != null -> {
            // The drawable icon is tinted with the theme's primary colour, while the AsyncImage
            // branch keeps the image's own colours.
            Icon(
                painter = painterResource(id = display.iconDrawableId),
                contentDescription = display.headerText,
                tint = MaterialTheme.colors.primary,
                modifier = Modifier.align(Alignment.Start)
            )
        }
    }

    // A blank headerText (empty or whitespace only) skips the title. Any icon above still uses
    // that same text as its content description.
    if (display.headerText.isNotBlank()) {
        Text(
            text = display.headerText,
            style = h6Sm.withoutFontPadding(),
            color = MaterialTheme.colors.primary,
            textAlign = TextAlign.Start,
            modifier = Modifier
                .padding(top = spacingMd)
                .align(Alignment.Start)
        )
    }
}

@Composable
internal fun ColumnScope.BodySection(
    display: BottomSheetInfoDisplay,
    onLinkClick: (String) -> Unit,
) {

    // Height is capped at 500dp and the text scrolls within that cap, so long Markdown can't push
    // the action buttons off the sheet. Tapped link strings go to onLinkClick.
    MarkdownText(
        markdown = display.bodyText,
        style = bodySecondaryRegularMedium.withoutFontPadding(),
        color = MaterialTheme.colors.primary,
        textAlign = TextAlign.Start,
        linkColor = MaterialTheme.colors.primary,
        onLinkClicked = onLinkClick,
        modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.Start)
            .heightIn(max = 500.dp)
            .verticalScroll(rememberScrollState())
    )
}

@Composable
internal fun ActionButtonsSection(
    display: BottomSheetInfoDisplay,
    onLeftClick: () -> Unit,
    onRightClick: () -> Unit,
) {
    // Each present button gets weight 1f. Two buttons split the width evenly with spacingSm
    // between them, and a single button fills the whole row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(spacingSm),
        verticalAlignment = Alignment.Top
    ) {
        // The left button uses the Secondary theme and the right one uses Primary. A null text
        // leaves out that button, and its click lambda is then never wired.
        display.leftActionButtonText?.let {
            ActionButton(
                text = it,
                theme = ActionButtonTheme.Secondary,
                modifier = Modifier.weight(1f),
                onClick = onLeftClick
            )
        }
        display.rightActionButtonText?.let {
            ActionButton(
                text = it,
                theme = ActionButtonTheme.Primary,
                modifier = Modifier.weight(1f),
                onClick = onRightClick
            )
        }
    }
}

@Composable
fun BottomSheetInfoSheetView(
    display: BottomSheetInfoDisplay,
    onLeftClick: () -> Unit,
    onRightClick: () -> Unit,
    onCloseClick: () -> Unit,
    onLinkClick: (String) -> Unit,
) {
    // Top padding only when the sheet isn't draggable
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = if (display.isDraggable()) 0.dp else spacingMd),
        contentAlignment = Alignment.TopStart
    ) {
        // Close button overlays, top-right
        if (display.showCloseButton) {
            CloseButton(
                onClick = onCloseClick,
                modifier = Modifier.align(Alignment.TopEnd)
            )
        }

        // Main content (text, buttons)
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HeaderSection(
                display = display,
            )
            // This spacer is added even when the header draws nothing, so the body always starts
            // at least spacingMd below the top.
            Spacer(modifier = Modifier.height(spacingMd))

            BodySection(
                display = display,
                onLinkClick = onLinkClick,
            )

            // The spacer and the button row are both skipped when neither button text is set, so
            // the body then ends the sheet with no trailing gap.
            if (display.leftActionButtonText != null || display.rightActionButtonText != null) {
                Spacer(modifier = Modifier.height(spacingMd))
                ActionButtonsSection(
                    display = display,
                    onLeftClick = onLeftClick,
                    onRightClick = onRightClick,
                )
            }
        }
    }
}

@Composable
internal fun CloseButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IconButton(
        onClick = onClick,
        modifier = modifier
    ) {
        // Color.Unspecified leaves the drawable's own colours untinted. The null
        // contentDescription gives the icon no spoken label.
        Icon(
            painter = painterResource(id = R.drawable.ic_x),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(24.dp)
        )
    }
}
