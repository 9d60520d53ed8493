/*
 * Builds one settings row for a lazy list whose click flips the shared trustedState; the
 * constructor's trustedWifiOnlySecure value is passed as the row's isDark flag.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.valtavo.ralnora.R

internal class WifiSettingItem(
    private val context: Context,
    private val trustedState: MutableState<Boolean>,
    private val trustedWifiOnlySecure: Boolean
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SettingsComponents.showSettingsRow(
            title = context.getString(R.string.wifi_title),
            subtitle = context.getString(R.string.wifi_sub),
            icon = Icons.Default.Wifi,
            onClick = remember {
                {
                    trustedState.value = !trustedState.value
                }
            },
            isDark = trustedWifiOnlySecure
        )
    }
}
