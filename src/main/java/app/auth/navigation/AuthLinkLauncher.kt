/*
 * Opens the web sign-in or sign-up page, or refreshes profile data, depending on an integer kind.
 * For kinds 0 and 1 the five untyped slots hold device strings, which buildUrl appends as query
 * parameters. For kind 2, set by the secondary constructor, they hold a coroutine scope and four
 * Compose states that are handed to RefreshProfileJob.
 */
package app.auth.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import app.launcher.AppUtils
import app.screens.RefreshProfileJob
import app.screens.ProfileData
import app.vpn.model.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.net.URLEncoder

class AuthLinkLauncher(
    private val context: Context,
    private val fingerprint: Any?,
    private val hardwareId: Any?,
    private val deviceName: Any?,
    private val osInfo: Any?,
    private val appVersion: Any?,
    private val kind: Int
) : () -> Unit {

    /**
     * Maps scope, authState, onSettingsClick, navController and appVersion into the slots in that
     * order. invoke then reads them as the scope and the input, loading, error and profile states.
     */
    constructor(
        scope: CoroutineScope,
        authState: State<*>,
        onSettingsClick: MutableState<*>,
        navController: MutableState<*>,
        context: Context,
        appVersion: MutableState<*>
    ) : this(
        context,
        scope,
        authState,
        onSettingsClick,
        navController,
        appVersion,
        kind = 2
    )


    override fun invoke() {
        when (kind) {
            0 -> AppUtils.openUrl(context, buildUrl("/signin?source=mobile"))
            1 -> AppUtils.openUrl(context, buildUrl("/signup?source=mobile"))
            else -> {
                @Suppress("UNCHECKED_CAST")
                val scope = fingerprint as CoroutineScope
                @Suppress("UNCHECKED_CAST")
                val inputState = hardwareId as State<String?>
                @Suppress("UNCHECKED_CAST")
                val loadingState = deviceName as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                val errorState = osInfo as MutableState<String?>
                @Suppress("UNCHECKED_CAST")
                val profileState = this.appVersion as MutableState<ProfileData?>
                // RefreshProfileJob runs in scope, so invoke returns at once without waiting for
                // the refresh.
                scope.launch {
                    RefreshProfileJob(
                        inputState,
                        loadingState,
                        errorState,
                        context,
                        profileState
                    )
                }
            }
        }
    }

    private fun buildUrl(path: String): String {
        val lang = AppUtils.getLanguageCode(context)
        // Trimming the trailing slash keeps a single slash before the path. The path already
        // carries a query, so every later parameter starts with &.
        var baseUrl = AppUtils.getBaseUrl().trimEnd('/') + path

        // Device parameters are added only when both fingerprint and hardware id are non-null.
        // Device name, OS info and app version each join only if non-null, and lang always goes
        // last. Any exception, including a slot that is not a String, is swallowed, and the method
        // returns whatever baseUrl held.
        try {
            @Suppress("UNCHECKED_CAST")
            val fp = fingerprint as String?

            @Suppress("UNCHECKED_CAST")
            val hid = hardwareId as String?

            @Suppress("UNCHECKED_CAST")
            val dname = deviceName as String?

            @Suppress("UNCHECKED_CAST")
            val osinfoVal = osInfo as String?

            @Suppress("UNCHECKED_CAST")
            val avVal = appVersion as String?

            if (fp != null && hid != null) {
                // Built on a copy so a failed encoding leaves the plain base URL
                var url = baseUrl + "&deviceFingerprint=${URLEncoder.encode(fp, "UTF-8")}"
                url += "&hardwareId=${URLEncoder.encode(hid, "UTF-8")}"
                if (dname != null) url += "&deviceName=${URLEncoder.encode(dname, "UTF-8")}"
                if (osinfoVal != null) url += "&osInfo=${URLEncoder.encode(osinfoVal, "UTF-8")}"
                if (avVal != null) url += "&appVersion=${URLEncoder.encode(avVal, "UTF-8")}"
                baseUrl = url + "&lang=${URLEncoder.encode(lang, "UTF-8")}"
            } else {
                baseUrl += "&lang=${URLEncoder.encode(lang, "UTF-8")}"
            }
        } catch (e: Exception) {
        }

        return baseUrl
    }
}
