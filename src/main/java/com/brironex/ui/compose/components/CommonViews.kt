package com.brironex.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.spacingSm
import com.brironex.designtokens.compose.spacingXl
import com.brironex.ui.compose.theme.borderSubtle

/** The grey bar at the top of a bottom sheet. */
@Composable
fun DragHandle(modifier: Modifier = Modifier) {
    Box(
        modifier
            .padding(vertical = spacingSm)
            .size(width = 40.dp, height = 4.dp)
            .background(MaterialTheme.colors.borderSubtle, RoundedCornerShape(2.dp))
    )
}

/** A spinner of the given size, centred in the space it is given. */
@Composable
fun LoadingView(modifier: Modifier = Modifier.fillMaxSize(), size: Dp = 40.dp) {
    Box(modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(size), color = MaterialTheme.colors.primary)
    }
}

/** Tells the user something went wrong; dismissing it, or its OK, calls [onDismiss]. */
@Composable
fun ErrorAlertDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.cross_app_error)) },
        text = { Text(stringResource(R.string.cross_app_error_unknown)) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cross_app_ok)) } },
    )
}

/** An icon button without the 48dp minimum, sized by its content. */
@Composable
fun SmallIconButton(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    IconButton(onClick = onClick, modifier = modifier.size(36.dp), content = content)
}

/** The body of a bottom sheet: an optional drag handle, then the content with the given paddings. */
@Composable
fun ComposeBottomSheet(
    horizontalPadding: Dp = 20.dp,
    contentTopPadding: Dp = 20.dp,
    bottomPadding: Dp = spacingXl,
    showHandle: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().background(MaterialTheme.colors.background),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (showHandle) DragHandle()
        Spacer(Modifier.height(contentTopPadding))
        Column(Modifier.fillMaxWidth().padding(horizontal = horizontalPadding), content = content)
        Spacer(Modifier.height(bottomPadding))
    }
}
