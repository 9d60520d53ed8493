/*
 * Builds the shield-protection row for a lazy list, passing its title and description strings, the
 * shield icon, the click callback and the checked state to SettingsComponents.showSettingsRow.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.runtime.Composable
import com.valtavo.ralnora.R

internal class ShieldSettingItem(
    private val checked: Boolean,
    private val onClick: () -> Unit,
    private val context: Context,
) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // Both strings are looked up through the stored Context with getString on each invoke, so
        // they follow that Context's resources rather than the composition's.
        val title = context.getString(R.string.setting_shield_protection)
        val description = context.getString(R.string.setting_shield_protection_desc)
        SettingsComponents.showSettingsRow(title, description, Icons.Default.Shield, onClick, checked)
    }
}
