/*
 * Shows a settings row with a speed icon and localized title and summary, whose click handler
 * updates a boolean state passed in by the caller.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Speed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.StateUpdater
import com.valtavo.ralnora.R

/**
 * Settings row with the speed icon; its click handler is remembered once and bound to [pendingValue].
 */
class SpeedSettingItem(
    private val context: Context,
    private val pendingValue: MutableState<Boolean>,
    private val enabled: Boolean
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SettingsComponents.showSettingsRow(
            title = context.getString(R.string.auto_connect_title),
            subtitle = context.getString(R.string.auto_connect_summary),
            icon = Icons.Default.Speed,
            onClick = remember {
                // Built on first composition, since remember has no keys, and reused on every
                // recomposition after that; asUnit adapts the StateUpdater to the click callback.
                StateUpdater(
                    pendingValue,
                    21
                ).asUnit()
            },
            isDark = enabled
        )
    }
}
