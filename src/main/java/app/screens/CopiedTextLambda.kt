/*
 * Supplies a composable block for a column that shows a fixed confirmation message in white body
 * text.
 */
package app.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Scoped to ColumnScope, so it can only be called inside a column; the white text is readable only
 * on a dark background.
 */
internal val CopiedTextLambda: @Composable ColumnScope.() -> Unit = {
    Text(
        text = "Activation code copied!",
        modifier = Modifier.padding(16.dp),
        color = Color.White,
        style = MaterialTheme.typography.bodyMedium
    )
}
