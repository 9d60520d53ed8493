package com.valtavo.ralnora.ml

import android.content.Context
import android.net.ConnectivityManager
import android.os.Process
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import app.settings.Defaults
import app.settings.FilterSettings
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import app.vpn2.SecureAuthStore
import backend.BackendStandIn
import com.valtavo.ralnora.VPNApplication
import com.valtavo.ralnora.viewmodels.ValvaRixViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * The analyzer switch, flipped while the VPN is connected, turns on capture in the tunnel backend;
 * raw packets passing the tunnel are parsed, attributed to their apps, windowed, scored by the
 * autoencoder VPNApplication loaded and classified: a burst of tiny packets to 50 hosts is reported
 * as Zero_Traffic_Paradox, a quiet app in the same window is not, a system UID is never scored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnalyzerPipelineTest.SocketOwners::class])
class AnalyzerPipelineTest {

    /** The host's socket table: the owner UID of each local port (the OS answers this on a device). */
    @Implements(ConnectivityManager::class)
    class SocketOwners : ShadowConnectivityManager() {
        @Implementation
        fun getConnectionOwnerUid(protocol: Int, local: InetSocketAddress, remote: InetSocketAddress): Int =
            owners[local.port] ?: Process.INVALID_UID

        companion object {
            val owners = ConcurrentHashMap<Int, Int>()
        }
    }

    private lateinit var backend: BackendStandIn
    private lateinit var context: Context
    private val viewModels = ViewModelStore()

    @Before
    fun setUp() {
        MlSingletons.reset()
        backend = BackendStandIn.startForApp()
        context = ApplicationProvider.getApplicationContext()
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        SecureAuthStore.getInstance(context).encryptedPrefs.edit()
            .putString("auth_token", backend.issueToken("user@test.example")).commit()
        SocketOwners.owners.clear()
    }

    @After
    fun tearDown() {
        viewModels.clear()
        RealVPNManager.instance?.aggregator?.stop()
        backend.close()
        MlSingletons.reset()
    }

    /** An IPv4/TCP packet of [size] bytes (IP total length). */
    private fun tcp(src: String, srcPort: Int, dst: String, dstPort: Int, size: Int): ByteArray {
        val b = ByteArray(size)
        b[0] = 0x45; b[2] = (size shr 8).toByte(); b[3] = size.toByte(); b[8] = 64; b[9] = 6
        src.split('.').forEachIndexed { i, s -> b[12 + i] = s.toInt().toByte() }
        dst.split('.').forEachIndexed { i, s -> b[16 + i] = s.toInt().toByte() }
        b[20] = (srcPort shr 8).toByte(); b[21] = srcPort.toByte(); b[22] = (dstPort shr 8).toByte(); b[23] = dstPort.toByte()
        b[32] = 0x50
        return b
    }

    @Test
    fun burstIsClassifiedAndQuietWindowIsNot() {
        val app = context as VPNApplication
        val deadline = System.currentTimeMillis() + 10_000
        while (app.anomalyDetectionManager?.isReady() != true && System.currentTimeMillis() < deadline) Thread.sleep(100)
        val manager = app.anomalyDetectionManager!!
        assertTrue("VPNApplication loads the bundled model", manager.isReady())
        assertTrue(manager === getAnomalyDetectionManager(context))

        val connection = VpnConnection.getInstance(context)
        assertTrue(runBlocking { connection.connectToServer(Defaults.SERVERS.first(), FilterSettings()) }.isSuccess)
        val vpn = connection.vpnManager
        val goBackend = vpn.tunnelBackend!!.goBackend
        assertFalse("analyzer off: no capture", goBackend.isPacketCaptureEnabled)

        // The analyzer switch.
        val viewModel = ViewModelProvider.create(viewModels, viewModelFactory { initializer { ValvaRixViewModel(context) } })[ValvaRixViewModel::class]
        viewModel.setAnalyzerEnabled(true)
        val until = System.currentTimeMillis() + 5_000
        while (!goBackend.isPacketCaptureEnabled && System.currentTimeMillis() < until) Thread.sleep(20)
        assertTrue(goBackend.isPacketCaptureEnabled)
        Thread.sleep(200) // the controller registers the aggregator right after enabling capture

        val tunnelName = vpn.tunnel!!.name
        val me = vpn.tunnelAddress!!
        SocketOwners.owners[41000] = 1000
        SocketOwners.owners[41001] = 10100
        for (p in 42000 until 42050) SocketOwners.owners[p] = 10200
        // A system UID is dropped before windowing.
        goBackend.handlePacket(tunnelName, tcp(me, 41000, "8.8.8.8", 53, 80), 80, true)
        // Quiet app: a few packets to and from one host.
        goBackend.handlePacket(tunnelName, tcp(me, 41001, "93.184.216.34", 443, 120), 120, true)
        goBackend.handlePacket(tunnelName, tcp("93.184.216.34", 443, me, 41001, 120), 120, false)
        goBackend.handlePacket(tunnelName, tcp(me, 41001, "93.184.216.34", 443, 120), 120, true)
        // Burst: connection attempts to 50 hosts on 10 ports, barely any data.
        for (i in 0 until 50) {
            goBackend.handlePacket(tunnelName, tcp(me, 42000 + i, "203.0.113.${i + 1}", 20 + i % 10, 60), 60, true)
        }

        // The three windows (15, 20, 25 s) fire together 25 s after the aggregator was made; each
        // app's result reaches the screen's detection list.
        val fired = System.currentTimeMillis() + 40_000
        while (viewModel._detections.value.size < 6 && System.currentTimeMillis() < fired) Thread.sleep(200)
        val byUid = viewModel._detections.value.groupBy { it.uid }
        assertEquals(setOf(10100, 10200), byUid.keys)

        val burst = byUid.getValue(10200)
        assertEquals(3, burst.size)
        assertTrue(burst.all { it.isAnomaly })
        assertTrue(burst.all { it.classification?.anomalyType == AnomalyClassification.TYPE_ZERO_TRAFFIC_PARADOX })
        val quiet = byUid.getValue(10100)
        assertEquals(3, quiet.size)
        assertTrue(quiet.none { it.isAnomaly })
        assertTrue(manager.getStatistics().anomalyCount >= 3)
    }
}
