/*
 * Supplies a thin, faint gray divider for a lazy list item, with 8dp of space above and below and
 * no horizontal inset, to separate settings rows.
 */
package app.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.SettingsDividerItem() {
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
        thickness = 0.5.dp,
        color = Color.Gray.copy(alpha = 0.3f)
    )
}
