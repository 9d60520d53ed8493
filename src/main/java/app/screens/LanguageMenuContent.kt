/*
 * Renders one dropdown row per language pair, showing a flag icon, the label text and a check mark
 * beside the entry whose code matches the current language; a click passes the row's code, the
 * current language, the context and the menu-visibility state to LanguageChangeAction.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Language Menu Content
 */
class LanguageMenuContent(
    private val languages: List<Pair<String, String>>,
    private val currentLanguage: String,
    private val context: Context,
    private val showLanguageMenu: MutableState<Boolean>
) {

    @Composable
    fun ColumnScope.Content() {
        // Each pair is split into (code, label), and rows appear in list order.
        languages.forEach { (code, label) ->
            DropdownMenuItem(
                text = {
                    LanguageOptionText(
                        label = label,
                        itemLanguageCode = code,
                        currentLanguageCode = currentLanguage
                    )()
                },
                onClick = remember(code, currentLanguage, context) {
                    // Remembered under code, current language and context, so the click handler is
                    // rebuilt only when one of those changes.
                    LanguageChangeAction(code, currentLanguage, context, showLanguageMenu, branch = 1)
                },
                leadingIcon = { LanguageFlagIcon(code).Content() },
                trailingIcon = { SelectedCheckIcon(code, currentLanguage).Content() }
            )
        }
    }
}
