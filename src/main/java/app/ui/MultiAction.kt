/*
 * Dispatches on flag to one of five side effects, casting target and the two arguments to types
 * that depend on the flag. Flag 0 opens a mail chooser reporting a blocked URL. Flag 1 runs
 * auto-connect in the activity's lifecycle scope. Flag 2 starts an APK install, or else opens the
 * unknown-sources settings screen. Flag 3 copies an activation code to the clipboard, and flag 4
 * steps back through settings state. Any other flag does nothing. An argument of the wrong type
 * fails at its cast.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.screens.MainSettingsPage
import app.screens.SettingsPage
import app.update.ReadyToInstall
import app.update.UpdateManager
import app.vpn2.VpnStateStore
import app.tunnel.VpnConnection
import com.valtavo.ralnora.BlockingPageActivity
import com.valtavo.ralnora.MainActivity
import kotlinx.coroutines.launch
import java.io.File

internal class MultiAction(private val flag: Int, private val target: Any, private val firstArg: Any?, private val secondArg: Any?) :
    () -> Any? {
    /** The order the lowered Java callers pass (target, a, b, flag). */
    constructor(target: Any, firstArg: Any?, secondArg: Any?, flag: Int) : this(flag, target, firstArg, secondArg)

    override fun invoke(): Any? {
        when (flag) {
            0 -> {
                val activity = target as BlockingPageActivity
                val intent =
                    Intent(Intent.ACTION_SEND).apply {
                        type = "message/rfc822"
                        putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@helpdesk.example"))
                        putExtra(Intent.EXTRA_SUBJECT, "Blocked Content Report")
                        // The app's own versionName is read from its PackageInfo and placed into
                        // the report text as it is.
                        val appVersion = activity.packageManager
                                .getPackageInfo(activity.packageName, 0)
                                .versionName
                        // trimIndent drops the blank first and last lines and removes the shared
                        // leading indent, so each body line starts at column zero.
                        putExtra(
                                Intent.EXTRA_TEXT,
                                """
                Blocked URL: ${firstArg as String}
                Blocking Reason: ${secondArg as String}
                App Version: $appVersion
                Please review this blocking decision.
            """
                                        .trimIndent(),
                        )
                    }
                // The chooser lets the user pick a mail app; any exception from starting it is
                // caught and ignored, leaving the screen unchanged.
                try {
                    activity.startActivity(Intent.createChooser(intent, "Report Issue"))
                } catch (e: Exception) {}
            }
            1 -> {
                val activity = target as MainActivity
                // The suspend call runs in the activity's lifecycleScope, so it is cancelled when
                // that lifecycle is destroyed.
                activity.lifecycleScope.launch {
                    activity.autoConnectIfEnabled(
                            vpnStateStore = firstArg as VpnStateStore,
                            vpnConnection = secondArg as VpnConnection,
                    )
                }
            }
            2 -> {
                val apkPath = (firstArg as ReadyToInstall).apkPath
                val this_ = target as UpdateManager
                val context = this_.context
                val pm = context.packageManager
                var launched = false
                // The installer is tried only when the app may request package installs and the
                // APK file exists. If either check fails, or any call throws, launched stays false
                // and control goes to the settings branch.
                if (pm.canRequestPackageInstalls()) {
                    try {
                        val file = File(apkPath)
                        if (file.exists()) {
                            // The authority string must match a FileProvider the app declares, or
                            // getUriForFile throws and the settings fallback runs.
                            val uri = FileProvider.getUriForFile(
                                    context,
                                    "com.valtavo.ralnora.fileprovider",
                                    file,
                            )
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                setDataAndType(uri, "application/vnd.android.package-archive")
                                // The read grant lets the installer open the content URI. NEW_TASK
                                // is needed because context here may not be an activity.
                                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                            context.startActivity(intent)
                            launched = true
                        }
                    } catch (e: Exception) {
                    }
                }
                if (launched) {
                    // Pending prefs are cleared only after a successful launch, so a failed
                    // attempt keeps them for a later try.
                    this_.clearPendingPrefs()
                } else {
                    // Installer could not be started: let the user allow installs from this app
                    val intent =
                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                            data = Uri.parse("package:${context.packageName}")
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    (secondArg as MainActivity?)?.startActivity(intent)
                }
            }
            3 -> {
                val context = target as Context
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // After the code is copied under the label "Activation Code", the Boolean state
                // passed as secondArg is set to true.
                val clip = ClipData.newPlainText("Activation Code", firstArg as String)
                clipboard.setPrimaryClip(clip)
                (secondArg as MutableState<Boolean>).value = true
            }
            // Flag 4 has three steps. A true firstArg is reset to false. Otherwise the page
            // switches to MainSettingsPage, and only if it is already there is target invoked.
            4 -> {
                if ((firstArg as MutableState<Boolean>).value) {
                    firstArg.value = false
                } else {
                    val secondArg_State = secondArg as MutableState<SettingsPage>
                    if (secondArg_State.value != MainSettingsPage) {
                        secondArg_State.value = MainSettingsPage
                    } else {
                        (target as () -> Any?).invoke()
                    }
                }
            }
            else -> {}
        }
        // Every flag, including unknown ones, returns Unit to callers typed as () -> Any?.
        return Unit
    }
}
