/*
 * The launcher activity's onCreate does the set-up in order. It takes the tunnel manager, then
 * registers the VPN-consent and notification-permission launchers, which must be registered before
 * the activity is started. It asks for notification permission when needed, builds and starts the
 * auto-connect manager, sets the Compose content and launches the start-up coroutines on
 * lifecycleScope. A connection that needs consent waits in pendingServer and pendingFilters, and
 * the consent callback reads both. Links that arrive while the activity exists go through
 * onNewIntent to handleDeepLink, which signs in with the link's token.
 */
package com.valtavo.ralnora

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.connection.ConnectionController
import app.settings.FilterSettings
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import app.ui.ActivityStartupTask
import app.ui.IntentProvider
import app.ui.MainActivityContent
import app.ui.MultiAction
import app.ui.PermissionResultCallback
import app.ui.autoConnectCoroutine
import app.ui.autoConnectPrepareCoroutine
import app.ui.instance
import app.ui.intentHandlerCoroutine
import app.ui.permissionGrantConnectCoroutine
import app.ui.serverCheckCoroutine
import app.ui.statusPollCoroutine
import app.vpn.Server
import app.vpn2.DesktopAuthManager
import app.vpn2.VpnStateStore
import autoconnect.AutoConnectManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The launcher activity: hosts the Compose root (MainActivityContent -> VPNApp), asks for VPN
 * consent before a pending connection, and starts the start-up jobs.
 */
class MainActivity : ComponentActivity() {

    /** The server and filters of a connection waiting for VPN consent (set together). */
    var pendingServer: Server? = null
    var pendingFilters: FilterSettings? = null

    /**
     * Assigned first in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var vpnManager: RealVPNManager
    /**
     * Public so code outside this class can launch the consent intent; its result always comes
     * back to the callback registered in onCreate.
     */
    lateinit var startActivityLauncher: ActivityResultLauncher<Intent>
    private lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vpnManager = RealVPNManager.getInstance(applicationContext)

        // VPN consent: on OK the pending connection goes ahead.
        startActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val server = pendingServer
            // Copying the var properties into locals lets the null checks below smart-cast them
            // and fixes the values the coroutine will use.
            val filters = pendingFilters
            // A dismissed consent screen returns a code other than RESULT_OK, and a missing server
            // or filter set also stops the connect here.
            if (result.resultCode == RESULT_OK && server != null && filters != null) {
                // The connect runs on lifecycleScope, which is cancelled when the activity is
                // destroyed.
                lifecycleScope.launch { permissionGrantConnectCoroutine(this@MainActivity, server, filters) }
            }
        }
        // PermissionResultCallback is cast to the Boolean callback type that RequestPermission
        // delivers (true when granted).
        notificationPermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                @Suppress("UNCHECKED_CAST") (PermissionResultCallback() as ActivityResultCallback<Boolean>)
            )
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions never show the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        // Fetched once so MultiAction below works on the same connection and state store as the
        // rest of this set-up.
        val vpnConnection = VpnConnection.getInstance(applicationContext)
        val vpnStateStore = VpnStateStore.get()
        // Each run of onCreate overwrites the shared instance with a new, started manager.
        // VpnService.prepare in the IntentProvider returns null when consent was already given,
        // and the consent intent otherwise.
        instance = AutoConnectManager(
            applicationContext,
            ConnectionController(applicationContext),
            vpnManager,
            MultiAction(1, this, vpnStateStore, vpnConnection),
            IntentProvider { VpnService.prepare(applicationContext) }
        ).also { it.start() }

        setContent {
            @Suppress("UNCHECKED_CAST")
            (MainActivityContent(this) as Function2<Composer, Int, Any?>).invoke(currentComposer, 0)
        }

        // ActivityStartupTask is a suspend function object; the cast lets it serve directly as the
        // launch block.
        @Suppress("UNCHECKED_CAST")
        lifecycleScope.launch(block = ActivityStartupTask(this, null) as suspend CoroutineScope.() -> Unit)
        // Each start-up job gets its own coroutine, so the jobs run side by side and all stop when
        // lifecycleScope is cancelled.
        lifecycleScope.launch { intentHandlerCoroutine(this@MainActivity) }
        lifecycleScope.launch { autoConnectPrepareCoroutine(this@MainActivity) }
        lifecycleScope.launch { statusPollCoroutine() }
        lifecycleScope.launch { serverCheckCoroutine(DesktopAuthManager.getInstance()) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent() calls return this intent instead of the one that first
        // launched the activity.
        setIntent(intent)
        handleDeepLink(intent)
    }

    /** Connects to the stored (or first) server when auto-connect is switched on. */
    suspend fun autoConnectIfEnabled(vpnStateStore: VpnStateStore, vpnConnection: VpnConnection) {
        // A new ConnectionController is built only to read the stored config; when auto-connect is
        // off the call returns without connecting.
        if (!ConnectionController(applicationContext).getConfig().enabled) return
        autoConnectCoroutine(this, vpnStateStore, vpnConnection)
    }

    companion object {
        const val stabilityParams = 0

        /** Sign-in links from the web site carry the desktop/mobile auth token. */
        @JvmStatic
        fun handleDeepLink(intent: Intent?) {
            // An intent that is null, has no data URI, or has no token query parameter ends here
            // with nothing logged.
            val data = intent?.data ?: return
            val token = data.getQueryParameter("token") ?: return
            // The log line records only that a token arrived, never the token itself.
            Log.i("MainActivity", "Deep link with auth token received")
            val auth = DesktopAuthManager.getInstance()
            // A refused sign-in (device limit, refused token) shows its message, as a removed device does.
            auth.signInWithToken(token) { success, message ->
                val context = auth.appContext
                // Only a failed sign-in that has a message is shown, and only if auth holds an app
                // context; a success shows nothing here.
                if (!success && message != null && context != null) Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
