package com.valtavo.ralnora

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.vpn2.DesktopAuthManager

/**
 * Robolectric gives every test a fresh Application, but the app's process-wide singletons would
 * keep the previous test's context, prefs and session. The start tests drop them before (and set
 * sign-in up again the way VPNApplication.onCreate does) and after each test.
 */
object AppSingletons {
    private val holders = listOf(
        "app.ui.VpnAppDialogs" to "instance",
        "app.update.UpdateManager" to "instance",
        "app.tunnel.VpnConnection" to "instance",
        "app.tunnel.VpnConnection" to "autoConnectManager",
        "app.tunnel.RealVPNManager" to "instance",
        "app.vpn2.DesktopAuthManager" to "INSTANCE",
        "app.vpn2.SecureAuthStore" to "instance",
        "app.vpn2.VpnStateStore" to "instance",
        "app.vpn2.VpnStateManager" to "instance",
        "app.vpn2.SessionStore" to "instance",
        "app.vpn2.FavoritesStore" to "INSTANCE",
        "app.vpn2.SplitTunnelManager" to "instance",
        "app.splittunnel.SplitTunnelingStore" to "instance",
        "app.device.DeviceInfoProvider" to "instance",
    )

    /** Drops the singletons and sets sign-in up again for the current Application (before a test). */
    fun reset() {
        clear()
        DesktopAuthManager.getInstance().initialize(ApplicationProvider.getApplicationContext<Application>())
    }

    /** Drops the singletons (after a test), so the next test's VPNApplication.onCreate makes its own. */
    fun clear() {
        for ((owner, field) in holders) {
            try {
                Class.forName(owner).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            } catch (_: NoSuchFieldException) {
            } catch (_: ClassNotFoundException) {
            }
        }
    }
}
