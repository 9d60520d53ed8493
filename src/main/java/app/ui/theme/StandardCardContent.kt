/*
 * Invokes the content directly in the column scope, adding nothing.
 */
package app.ui.theme

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
fun ColumnScope.StandardCardContent(
    content: @Composable () -> Unit
) {
    content()
}
