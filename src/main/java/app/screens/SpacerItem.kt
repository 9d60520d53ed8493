/*
 * Inserts a fixed 16dp vertical gap as its own lazy list item.
 */
package app.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * LazyColumn 内的垂直间距分隔符
 */
@Composable
internal fun LazyItemScope.SpacerItem() {
    // Only the height is set, so the gap takes no width and looks the same in any row layout.
    Spacer(Modifier.height(16.dp))
}
