/*
 * Runs WireGuardVpnService's start and stop paths on the host JVM. RecordingVpnBuilder captures
 * each VpnService.Builder call the service makes while it builds its interface from the start
 * intent's extras, and TunFdShadow gives the established descriptor a number. The recorder's
 * values live in a companion object, so they are shared by every builder instance and every test,
 * and must be reset before each run.
 */
package com.valtavo.ralnora.vpn

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowParcelFileDescriptor

/** The host has no VPN interface: this shadow records what the service builds and hands back a file (setters return the builder, as the real one does). */
@Implements(VpnService.Builder::class)
class RecordingVpnBuilder {
    /**
     * Robolectric injects the builder this shadow stands for, so each recording setter can return
     * it and the service's call chain keeps working.
     */
    @RealObject lateinit var real: VpnService.Builder
    companion object {
        val addresses = mutableListOf<String>()
        val routes = mutableListOf<String>()
        val dns = mutableListOf<String>()
        val allowed = mutableListOf<String>()
        var mtu = 0
        /**
         * Clears all four lists and zeroes the MTU; without this, values from an earlier test
         * would appear in the assertions.
         */
        fun reset() { addresses.clear(); routes.clear(); dns.clear(); allowed.clear(); mtu = 0 }
    }
    @Implementation fun addAddress(a: InetAddress, p: Int): VpnService.Builder? { addresses += "${a.hostAddress}/$p"; return real }
    @Implementation fun addRoute(a: InetAddress, p: Int): VpnService.Builder? { routes += "${a.hostAddress}/$p"; return real }
    @Implementation fun addDnsServer(a: InetAddress): VpnService.Builder? { dns += a.hostAddress!!; return real }
    @Implementation fun addAllowedApplication(pkg: String): VpnService.Builder? { allowed += pkg; return real }
    @Implementation fun setMtu(m: Int): VpnService.Builder? { mtu = m; return real }
    @Implementation fun setSession(s: String): VpnService.Builder? = real
    /**
     * Each call creates a new empty temp file and opens it for reading and writing as the tunnel
     * descriptor.
     */
    @Implementation fun establish(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
}

/** Robolectric reads a descriptor's number by reflection into java.io, which this JVM keeps closed: give the tun file a fixed one. */
@Implements(ParcelFileDescriptor::class)
class TunFdShadow : ShadowParcelFileDescriptor() {
    /**
     * Every descriptor gets the number 42, whichever file it wraps.
     */
    @Implementation public override fun getFd(): Int = 42
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingVpnBuilder::class, TunFdShadow::class])
class WireGuardVpnServiceTest {
    private val configText = """
        [Interface]
        PrivateKey = yAnz5TF+lXXJte14tji3zlMNq+hd2rYUIgJBgB3fBmk=
        Address = 10.77.0.2/32

        [Peer]
        PublicKey = xTIBA5rboUvnH4htodjb6e697QjLERt1NAB4mZqp8Dg=
        Endpoint = 127.0.0.1:51820
        AllowedIPs = 0.0.0.0/0
    """.trimIndent()

    @Test
    fun startTunnelBuildsInterfaceFromExtrasAndStopTunnelEndsIt() {
        RecordingVpnBuilder.reset()
        // create runs the service's onCreate; onStartCommand is then called by hand instead of
        // going through startService.
        val controller = Robolectric.buildService(WireGuardVpnService::class.java).create()
        val service = controller.get()
        val start = Intent("start_tunnel")
            .putExtra("config_text", configText)
            .putExtra("mtu", 1500)
            .putExtra("ipv4_cidr", "10.77.0.2/32")
            .putExtra("dns_servers", arrayOf("10.77.30.1"))
            .putExtra("full_tunnel", true)
            .putExtra("split_mode", "INCLUDE")
            .putExtra("split_packages", arrayOf(service.packageName))

        service.onStartCommand(start, 0, 1)

        assertTrue(WireGuardVpnService.tunnelActive)
        assertEquals(listOf("10.77.0.2/32"), RecordingVpnBuilder.addresses)
        assertEquals(listOf("10.77.30.1"), RecordingVpnBuilder.dns)
        assertTrue(RecordingVpnBuilder.routes.contains("0.0.0.0/0"))
        // The intent asks for an MTU of 1500, but the builder receives 1420, so the service does
        // not pass the extra through unchanged.
        assertEquals(1420, RecordingVpnBuilder.mtu)
        // With INCLUDE mode, the listed packages, here only the test's own, are the only ones the
        // service adds as allowed applications.
        assertEquals(listOf(service.packageName), RecordingVpnBuilder.allowed)
        assertTrue(WireGuardVpnService.tunnelRunner!!.isRunning)

        // The stop action needs no extras. Afterwards the static runner and descriptor must both
        // be cleared, not just the active flag.
        service.onStartCommand(Intent("stop_tunnel"), 0, 2)

        assertFalse(WireGuardVpnService.tunnelActive)
        assertNull(WireGuardVpnService.tunnelRunner)
        assertNull(WireGuardVpnService.tunnelDescriptor)
    }
}
