package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.navigation.NavHostController
import app.settings.FilterSettings
import app.update.UpdateManager
import app.update.UpdateState
import app.vpn.Server
import com.valtavo.ralnora.MainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * VPNApp's body as AppScreens.kt names it: runs the lowered root content (VpnAppContent) in place,
 * through its Function2 entry so the composer is passed once.
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun vpnAppContent(
    navController: NavHostController,
    isDark: Boolean,
    systemDark: Boolean,
    content: (Server?, FilterSettings?) -> Unit,
    onLanguageSelectionCheck: () -> Unit,
    isUpdateScreen: Boolean,
    um: UpdateManager,
    scope: CoroutineScope,
    ctx: Context,
    activity: MainActivity?,
    themeOverride: MutableState<Boolean?>,
    eventState: State<UpdateState>
) {
    (VpnAppContent(
        navController, isDark, systemDark, content, onLanguageSelectionCheck, isUpdateScreen,
        um, scope, ctx, activity, themeOverride, eventState
    ) as Function2<Composer, Int, Any?>).invoke(currentComposer, 0)
}
