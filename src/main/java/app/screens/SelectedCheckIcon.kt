/*
 * Shows an 18 dp accent check mark for the selected language and nothing for the others.
 */
package app.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

class SelectedCheckIcon(
    private val languageCode: String,
    private val currentLanguage: String
) {

    /**
     * Show check mark icon if this language is selected.
     */
    @Composable
    fun Content() {
        when {
            // Exact, case-sensitive string match; with no else branch, an unselected language
            // emits no icon and the trailing slot stays empty.
            languageCode == currentLanguage -> Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = AppColors.accent
            )
        }
    }
}
