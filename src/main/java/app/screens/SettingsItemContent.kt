/*
 * Renders the app settings row in a lazy list through SettingsComponents.showSettingsRow, passing
 * it a title, a description, an icon and the enabled flag. A click sets the shared expandedState
 * to true.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.R

internal class SettingsItemContent(
    private val context: Context,
    private val expandedState: MutableState<Boolean>,
    private val enabled: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // remember keeps one click lambda across recompositions. The lambda only ever writes true,
        // so nothing here collapses the section again.
        SettingsComponents.showSettingsRow(
            context.getString(R.string.settings_section_app),
            context.getString(R.string.settings_section_app_desc),
            Icons.Default.Settings,
            remember { { expandedState.value = true } },
            enabled
        )
    }
}
