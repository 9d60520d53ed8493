/*
 * Inserts a fixed 16dp vertical gap as a lazy list item, for spacing between sections of a list.
 */
package app.screens

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.SpacerItemLambda() {
    Spacer(Modifier.height(16.dp))
}
