/*
 * Renders the settings title as a bold header inside a lazy list item. Its colour comes from
 * SettingsComponents.getToggleTint, chosen by the selected flag.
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
import app.R

internal class SettingsHeaderContent(
    private val context: Context,
    private val selected: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The text comes from the Context passed at construction rather than from the composition,
        // so it uses that Context's resources and locale.
        Text(
            context.getString(R.string.settings_title),
            modifier = Modifier.padding(top = 16.dp, bottom = 12.dp),
            color = SettingsComponents.getToggleTint(selected),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
