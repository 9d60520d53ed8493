/*
 * Settings row for system update whose click handler and enabled flag both come from the caller,
 * so the row holds no state of its own.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.runtime.Composable
import app.R

/**
 * System update settings item.
 */
class SettingsSystemUpdateItem(
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val context: Context
) {

    @Composable
    fun LazyItemScope.Content() {
        // Title and subtitle are read from context string resources on each recomposition.
        SettingsItem(
            title = context.getString(R.string.settings_system_update_title),
            subtitle = context.getString(R.string.settings_system_update_subtitle),
            icon = Icons.Default.SystemUpdate,
            onClick = onClick,
            enabled = enabled
        )
    }
}
