package autoconnect

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.connection.ConnectionController
import app.connection.ConnectionState as AutoConnectMode
import app.tunnel.RealVPNManager
import app.tunnel.TunnelSingletons
import app.ui.IntentProvider
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Auto-connect starts the tunnel only when it is on and the network matches its mode. */
@RunWith(RobolectricTestRunner::class)
class AutoConnectManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    @After
    fun resetSingletons() = TunnelSingletons.reset()

    private fun onCellular() {
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs one auto-connect check and reports whether the tunnel starter was called. */
    private fun attempt(enabled: Boolean, mode: AutoConnectMode): Boolean {
        onCellular()
        ConnectionController(context).saveSettings(enabled, mode)
        val started = CountDownLatch(1)
        val manager = AutoConnectManager(
            context,
            ConnectionController(context),
            RealVPNManager.getInstance(context),
            { started.countDown() },
            IntentProvider { null },
        )
        manager.launchAutoConnect()
        return started.await(3, TimeUnit.SECONDS)
    }

    @Test
    fun connectsOnCellularInAnyMode() {
        assertTrue(attempt(true, AutoConnectMode.Any))
    }

    @Test
    fun staysOffWhenModeOrSettingDoNotCallForIt() {
        assertFalse(attempt(true, AutoConnectMode.Wifi))
        assertFalse(attempt(false, AutoConnectMode.Any))
    }
}
