/*
 * Draws a bold section header whose text comes from a string resource and whose colour follows the
 * enabled flag.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valtavo.ralnora.R

/**
 * Renders a localized settings section header title.
 */
class TitleItem(
    private val context: Context,
    private val enabled: Boolean
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The colour is taken from SettingsComponents.getToggleTint for the enabled flag, and the
        // uneven padding leaves 16dp above the header and 12dp below it before the next item.
        Text(
            text = context.getString(R.string.buy_now_title),
            style = MaterialTheme.typography.titleMedium,
            color = SettingsComponents.getToggleTint(enabled),
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(
                top = 16.dp,
                bottom = 12.dp
            )
        )
    }
}
