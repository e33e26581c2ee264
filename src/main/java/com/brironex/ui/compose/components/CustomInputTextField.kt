/*
 * Wraps a single-line outlined Material text field and an error line beneath it in a Column. The
 * caller owns the text, feeding value back in from onValueChange. Focus changes are reported
 * through onFocusChange.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import com.brironex.designtokens.compose.bodySecondaryRegularSmall

/** A single-line outlined field with a label; a non-blank [errorText] marks it in error and shows below it. */
@Composable
fun CustomInputTextField(
    modifier: Modifier = Modifier,
    value: String,
    label: String,
    errorText: String,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onFocusChange: (Boolean) -> Unit,
    onValueChange: (String) -> Unit,
) {
    Column(modifier) {
        // Focus is watched on the field itself, so onFocusChange gets true when it gains focus and
        // false when it loses it.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().onFocusChanged { onFocusChange(it.isFocused) },
            label = { Text(label) },
            isError = errorText.isNotBlank(),
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
        )
        // The same isNotBlank check drives isError and this line, so whitespace-only text such as
        // " " neither marks the field nor shows a message.
        if (errorText.isNotBlank()) Text(errorText, color = MaterialTheme.colors.error, style = bodySecondaryRegularSmall)
    }
}
