/*
 * Draws the tunnel settings title inside a lazy list item as bold titleMedium text. Its color
 * comes from the toggle tint that SettingsComponents returns for the current theme, so the header
 * matches the toggles below it.
 */
package app.screens

import com.valtavo.ralnora.R
import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.SettingsHeaderItemContent(
    context: Context,
    isDarkTheme: Boolean
) {
    // The 16 dp top and 12 dp bottom padding space this title from the items around it in the
    // list.
    Text(
        text = context.getString(R.string.tunnel_settings),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
        color = SettingsComponents.getToggleTint(isDarkTheme),
        modifier = Modifier.padding(top = 16.dp, bottom = 12.dp)
    )
}
