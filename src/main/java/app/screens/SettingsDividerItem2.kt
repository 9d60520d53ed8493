/*
 * Draws a thin, 30%-alpha gray horizontal divider with 8dp vertical padding; invoke needs a
 * LazyItemScope receiver, so it can only be called from inside a lazy list item.
 */
package app.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class SettingsDividerItem2 {
    @Composable
    operator fun LazyItemScope.invoke() {
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 8.dp),
            thickness = 0.5.dp,
            color = Color.Gray.copy(alpha = 0.3f)
        )
    }
}
