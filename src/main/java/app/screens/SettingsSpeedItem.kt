/*
 * Settings row that opens the speed test dialog by setting showSpeedTestDialog to true; it is
 * enabled only while isConnected is true.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Speed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.R

/**
 * Speed test settings item
 */
class SettingsSpeedItem(
    private val context: Context,
    private val showSpeedTestDialog: MutableState<Boolean>,
    private val isConnected: Boolean
) {

    @Composable
    fun LazyItemScope.Content() {
        // Both strings are resolved from context on every recomposition.
        val title = context.getString(R.string.settings_speed_test)
        val subtitle = context.getString(R.string.settings_speed_subtitle)
        // remember with no keys keeps one lambda across recompositions, so SettingsItem receives
        // the same onClick instance each time.
        val onClick = remember { { showSpeedTestDialog.value = true } }
        SettingsItem(
            title = title,
            subtitle = subtitle,
            icon = Icons.Default.Speed,
            onClick = onClick,
            enabled = isConnected
        )
    }
}
