/*
 * Renders the subscription page's 24 dp back arrow. The dark flag is fixed when the object is
 * built and passed to SettingsComponents.getToggleTint on every invoke, so following a theme
 * change needs a new instance.
 */
package app.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.theme.ThemeColors

/** Back arrow of the subscription page, tinted by getToggleTint. */
class DarkBackIconContent(val dark: Boolean) {
    @Composable
    operator fun invoke() {
        Icon(Icons.Default.ArrowBack, "Back", Modifier.size(24.dp), SettingsComponents.getToggleTint(dark))
    }
}
