/*
 * Builds a lazy list item holding a full-width outlined text field bound to a string state that
 * the caller owns. Each keystroke writes back into that state, and the next recomposition reads it
 * again, so the caller and the field share one value. One flag picks dark or light colors and is
 * passed on to the placeholder, leading and trailing content.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal fun OutlinedTextFieldLambda(
    context: Context,
    text: MutableState<String>,
    useDarkColors: Boolean
): @Composable LazyItemScope.() -> Unit = {
    val value = text.value
    val modifier = Modifier.fillMaxWidth()
    val colors: TextFieldColors = if (useDarkColors) {
        // Both branches use the same orange focused border; only the text color and the unfocused
        // border change with the flag.
        OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedBorderColor = Color(0xFFFF6C36),
            unfocusedBorderColor = Color.White.copy(alpha = 0.3f)
        )
    } else {
        // Light branch: near-black text and a light gray unfocused border.
        OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color(0xFF111827),
            unfocusedTextColor = Color(0xFF111827),
            focusedBorderColor = Color(0xFFFF6C36),
            unfocusedBorderColor = Color(0xFFD1D5DB)
        )
    }
    OutlinedTextField(
        value = value,
        onValueChange = { text.value = it },
        modifier = modifier,
        placeholder = PlaceholderLambda(context, useDarkColors),
        leadingIcon = { CustomTextField(useDarkColors) },
        trailingIcon = { trailing(text, useDarkColors) },
        colors = colors
    )
}
