/*
 * Builds one settings row for a lazy list whose click flips the shared autoBlockState; the
 * constructor's autoBlock value is passed as the row's isDark flag.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.valtavo.ralnora.R

internal class SecuritySettingItem(
    private val context: Context,
    private val autoBlockState: MutableState<Boolean>,
    private val autoBlock: Boolean
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SettingsComponents.showSettingsRow(
            title = context.getString(R.string.security_title),
            subtitle = context.getString(R.string.security_sub),
            icon = Icons.Default.Security,
            onClick = remember {
                {
                    autoBlockState.value = !autoBlockState.value
                }
            },
            isDark = autoBlock
        )
    }
}
