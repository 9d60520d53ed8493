/*
 * Checks that FilterSettings built as the security screen builds them carry through to VpnOptions
 * and into the WireGuard config text from RealVPNManager.buildConfig. The DNS line of that text
 * depends on which filters are chosen.
 */
package app.settings

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.model.VpnOptions
import app.tunnel.RealVPNManager
import app.wireguard.WireGuardConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilterSettingsTest {

    /**
     * A fixed server response for buildConfig; its dns value differs from both resolvers asserted
     * below, so the DNS line has to come from the filter settings.
     */
    private val response = WireGuardConfig(
        privateKey = "cHJpdmF0ZQ==", clientPublicKey = "Y2xpZW50", publicKey = "c2VydmVy",
        endpoint = "127.0.0.1:51820", allowedIps = "0.0.0.0/0", address = "10.77.0.9",
        dns = "10.77.30.1", mtu = 1280, presharedKey = null, serverId = "paris",
        serverName = "Paris", location = "paris"
    )

    @Test
    fun securityScreenSettingsReachConnectOptions() {
        // Built as SecuritySettingsScreen builds it from its four switches.
        val fromSecurityScreen = FilterSettings(
            blocklist = true,
            unsafeCertificates = false,
            unencryptedTraffic = true,
            sslTlsEnforcement = false
        )
        val options = VpnOptions(fromSecurityScreen)
        // With these four values the options block tracking but not malware.
        assertTrue(options.blockTracking)
        assertFalse(options.blockMalware)

        // The connect code turns the settings into the tunnel's DNS choice.
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = RealVPNManager(context).apply { enabled = false }
        // This set of settings gives the resolver ending in .2 in place of the response's own dns
        // value.
        assertTrue(manager.buildConfig(response, fromSecurityScreen).contains("DNS = 10.77.30.2"))
        // Home screen's positional (adBlock, malware, family) form selects the malware resolver.
        assertTrue(manager.buildConfig(response, FilterSettings(true, true, false)).contains("DNS = 10.77.30.3"))
    }
}
