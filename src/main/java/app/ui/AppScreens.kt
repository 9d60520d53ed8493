/*
 * Builds the app root and a set of update dialogs. VPNApp chooses dark or light mode, keeps an
 * update manager and its latest event, and tracks the current navigation route, then passes all of
 * it to vpnAppContent inside VPNTheme. The dialog composables cover each update stage:
 * disconnecting, available, downloading, ready and error. The file-level JvmName puts these
 * functions and the instance field under one Java class name, VpnAppDialogs.
 */
@file:JvmName("VpnAppDialogs")

package app.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.ui.theme.VPNTheme
import app.update.UpdateManager
import app.settings.FilterSettings
import app.vpn.Server
import autoconnect.AutoConnectManager
import com.valtavo.ralnora.MainActivity

// ========== VPN APP ENTRY POINT ==========
// Sets up the theme, navigation host, and global update dialogs.
// This is the only public Composable — the dialogs below are private.

@Composable
fun VPNApp(
    content: (Server?, FilterSettings?) -> Unit = { _, _ -> },
    onLanguageSelectionCheck: () -> Unit = {}
) {
    val ctx = LocalContext.current
    // The safe cast gives null when the context is not a MainActivity, so anything downstream must
    // handle a null activity.
    val activity = ctx as? MainActivity

    val themeOverride = remember { mutableStateOf<Boolean?>(null) }
    val systemDark = isSystemInDarkTheme()
    // A null override means "follow the system", so the theme changes with the device setting
    // until a Boolean is stored.
    val isDark = themeOverride.value ?: systemDark

    // remember keeps one manager reference across recompositions instead of looking it up on every
    // frame.
    val um = remember { UpdateManager.getInstance(ctx) }
    val eventState = um.updateEvents.collectAsState()
    val scope = rememberCoroutineScope()

    val nav = rememberNavController()
    // The route is null before the navigation graph has a destination, and then isUpdateScreen is
    // false.
    val route = nav.currentBackStackEntryAsState().value?.destination?.route
    val isUpdateScreen = route == "check_for_updates"

    // The Unit key makes this run once when VPNApp enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        um.prepareFreshStartCheck()
    }

    VPNTheme(darkTheme = isDark) {
        vpnAppContent(
            navController = nav,
            isDark = isDark,
            systemDark = systemDark,
            content = content,
            onLanguageSelectionCheck = onLanguageSelectionCheck,
            isUpdateScreen = isUpdateScreen,
            um = um,
            scope = scope,
            ctx = ctx,
            activity = activity,
            themeOverride = themeOverride,
            eventState = eventState
        )
    }
}

// Shown while the connection is being closed before an update; cannot be dismissed.
@JvmName("showDisconnectingForUpdateDialog")
@Composable
fun DisconnectingForUpdateDialog(version: String, isDark: Boolean) {
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {},
        title = { Text("Updating to $version") },
        text = { Text("Disconnecting the VPN before installing the update…") }
    )
}

/**
 * Compiled under the name showUpdateAvailableDialog for JVM callers, as are the other dialogs with
 * their own JvmName.
 */
@JvmName("showUpdateAvailableDialog")
@Composable
fun UpdateAvailableDialog(
    version: String,
    size: Long,
    changelog: List<String>,
    isMandatory: Boolean,
    isDark: Boolean,
    onUpdate: () -> Unit,
    onLater: () -> Unit
) {
    AlertDialog(
        // A mandatory update cannot be dismissed.
        onDismissRequest = { if (!isMandatory) onLater() },
        confirmButton = {
            TextButton(onClick = onUpdate) { Text("Update") }
        },
        dismissButton = {
            if (!isMandatory) {
                // Only optional updates get a Later button, which matches the guarded dismiss
                // request above.
                TextButton(onClick = onLater) { Text("Later") }
            }
        },
        title = { Text("Update available") },
        text = {
            val detailColor = if (isDark) Color.LightGray else Color.DarkGray
            Column {
                Text("Version $version")
                // Integer division truncates, so 5,500,000 bytes shows as 5 MB and anything under
                // 1,048,576 bytes shows as 0 MB.
                Text("Size: ${size / (1024 * 1024)} MB", color = detailColor)
                changelog.forEach { entry ->
                    Text("• $entry", color = detailColor)
                }
            }
        }
    )
}

// Non-dismissable progress dialog; progress is a percentage.
@JvmName("showDownloadProgressDialog")
@Composable
fun DownloadProgressDialog(progress: Int, downloadedBytes: Long, totalBytes: Long, isDark: Boolean) {
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {},
        title = { Text("Downloading update") },
        text = {
            Column {
                // The indicator takes a fraction, so a progress of 42 becomes 0.42, and values
                // outside 0 to 100 fall outside the indicator's range.
                LinearProgressIndicator(progress = { progress / 100f })
                Text("$progress%")
            }
        }
    )
}

@JvmName("showReadyToInstallDialog")
@Composable
fun ReadyToInstallDialog(version: String, isDark: Boolean, onInstall: () -> Unit, onLater: () -> Unit) {
    // Tapping outside the dialog counts as Later, so the user can always postpone installing.
    AlertDialog(
        onDismissRequest = onLater,
        confirmButton = {
            TextButton(onClick = onInstall) { Text("Install") }
        },
        dismissButton = {
            TextButton(onClick = onLater) { Text("Later") }
        },
        title = { Text("Update ready") },
        text = { Text("The update has been downloaded and is ready to install.") }
    )
}

@JvmName("showErrorDialog")
@Composable
fun ErrorDialog(message: String, isDark: Boolean, onDismiss: () -> Unit) {
    // The OK button and a dismiss request both call the same onDismiss, so the caller handles one
    // path.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("OK") }
        },
        title = { Text("Update error") },
        text = { Text(message) }
    )
}

/**
 * With the file's JvmName, Java code reads and writes this as a static field named
 * VpnAppDialogs.instance.
 */
@JvmField
var instance: AutoConnectManager? = null
