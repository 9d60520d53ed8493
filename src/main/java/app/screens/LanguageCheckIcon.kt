/*
 * Draws an 18 dp check mark in the given tint beside a language option, but only when that
 * option's code is the selected one.
 */
package app.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private class LanguageCheckIcon(
    private val iconTint: Color,
    private val selectedLanguage: String,
    private val languageCode: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Exact string equality, so codes that differ only in case produce no check mark, and
        // nothing at all is drawn.
        if (selectedLanguage == languageCode) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = iconTint
            );
        }
    }
}
