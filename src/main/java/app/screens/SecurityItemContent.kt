/*
 * Renders the settings row for unsafe certificate checking inside a lazy list item, with a click
 * handler built from checkedState.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.StateUpdater
import com.valtavo.ralnora.R

class SecurityItemContent(
    val context: Context,
    val checkedState: MutableState<Boolean>,
    val enabled: Boolean,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        val title = context.getString(R.string.enable_unsafe_certificate_checking)
        val desc = context.getString(R.string.enable_unsafe_certificate_checking_hint)

        // The StateUpdater is remembered, so one handler instance survives recompositions; enabled
        // is passed through unchanged as isDark.
        SettingsComponents.showSettingsRow(
            title = title,
            subtitle = desc,
            icon = Icons.Default.Security,
            onClick = remember { StateUpdater(checkedState, 17).asUnit() },
            isDark = enabled
        )
    }
}
