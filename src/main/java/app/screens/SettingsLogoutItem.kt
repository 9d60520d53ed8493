/*
 * Settings row that opens the logout confirmation by setting showLogoutConfirm to true; the row is
 * enabled only while isConnected is true.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.R

/**
 * Logout settings item
 */
class SettingsLogoutItem(
    private val context: Context,
    private val showLogoutConfirm: MutableState<Boolean>,
    private val isConnected: Boolean
) {

    @Composable
    fun LazyItemScope.Content() {
        // Both strings are resolved from context on every recomposition.
        val title = context.getString(R.string.settings_logout)
        val subtitle = context.getString(R.string.settings_logout_subtitle)
        // remember with no keys keeps one lambda across recompositions, so SettingsItem receives
        // the same onClick instance each time.
        val onClick = remember { { showLogoutConfirm.value = true } }
        SettingsItem(
            title = title,
            subtitle = subtitle,
            icon = Icons.Default.ExitToApp,
            onClick = onClick,
            enabled = isConnected
        )
    }
}
