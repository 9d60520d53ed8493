package app.vpn2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import com.wireguard.config.Config
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.BufferedReader
import java.io.StringReader

/** The app's HTTP clients against the backend stand-in, through the one API setting. */
@RunWith(RobolectricTestRunner::class)
class BackendApiTest {
    private lateinit var backend: BackendStandIn
    private lateinit var api: ApiClient
    private lateinit var token: String

    @Before
    fun setUp() {
        backend = BackendStandIn.start().useForApp()
        api = ApiClient(ApplicationProvider.getApplicationContext<Application>())
        token = backend.issueToken("user@test.example", "Test User")
    }

    @After
    fun tearDown() {
        backend.close()
    }

    @Test
    fun allClientsReadTheOneSetting() {
        assertEquals(backend.baseUrl, vpn.ApiConfig.getBaseUrl())
        assertEquals(backend.baseUrl, app.update.ApiConfig.baseUrl())
        assertEquals(backend.baseUrl, DesktopAuthManager.baseUrl)
    }

    @Test
    fun connectReturnsAParsableWireGuardConfig() = runBlocking {
        val response = api.connect(token, "fi-hel", true, false, false)
        assertTrue(response.error, response.success)
        // Parses rawConfig as a WireGuard config. single() fails unless the config has exactly one
        // peer.
        val config = Config.parse(BufferedReader(StringReader(response.data!!.rawConfig!!)))
        assertEquals(response.data!!.publicKey, config.peers.single().publicKey.toBase64())
        assertEquals(response.data!!.clientPublicKey, config.`interface`.keyPair.publicKey.toBase64())
        assertEquals("10.77.30.2", response.data!!.dns)
    }

    @Test
    fun connectWithAnUnknownTokenFails() = runBlocking {
        // An unissued token is refused with 401, which the client turns into this error text.
        val response = api.connect("not-issued", "fi-hel", false, false, false)
        assertFalse(response.success)
        assertEquals("Failed to connect to VPN (HTTP 401)", response.error)
    }

    @Test
    fun disconnectEndsTheSessionOnce() = runBlocking {
        val config = api.connect(token, "de-fra", false, false, false).data!!
        val first = api.disconnect(config.clientPublicKey, "de-fra", token)
        assertTrue(first.success)
        assertTrue(backend.activeSessions().isEmpty())
        // A second disconnect with the same client key finds no session and fails with HTTP 404.
        val second = api.disconnect(config.clientPublicKey, "de-fra", token)
        assertFalse(second.success)
        assertEquals(404, second.httpCode)
    }

    @Test
    fun statisticsReadBackWhatAnUpdateWrote() = runBlocking {
        // Round trip: values written by updateStatistics must be the ones getStatistics returns.
        val update = UserStatisticsUpdate(totalConnections = 7, lastConnectionAt = "2026-01-02T03:04:05Z", favoriteRegion = "Helsinki")
        assertTrue(api.updateStatistics(token, update).success)
        val stats = api.getStatistics(token)
        assertTrue(stats.error, stats.success)
        assertEquals(7, stats.data!!.totalConnections)
        assertEquals("Helsinki", stats.data!!.favoriteRegion)
        assertEquals("2026-01-02T03:04:05Z", stats.data!!.lastConnectionAt)
    }

    @Test
    fun deviceStatusReportsARemovedDevice() = runBlocking {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        // A minimal AppContextHolder that only supplies the application context to the validate
        // action.
        val store = object : AppContextHolder { override val context = ctx }
        // Sign-in binds the token to this device.
        assertTrue(ValidateDesktopTokenAction(store, token).invoke().success)
        val active = checkDeviceStatus(api, token)
        assertTrue(active.success)
        assertFalse(active.data!!.deviceRemoved)

        val fingerprint = app.device.DeviceInfoProvider.getInstance(ctx).getDeviceId()
        // removeDevice returns true when the device was registered; that device is the one
        // validation bound.
        assertTrue(backend.removeDevice("user@test.example", fingerprint))
        val removed = checkDeviceStatus(api, token)
        assertTrue(removed.success)
        assertTrue(removed.data!!.deviceRemoved)
        // After removal, the status reports the device as removed and no longer active.
        assertFalse(removed.data!!.isActive)
    }

    @Test
    fun aRefusedTokenGivesTheAppsError() = runBlocking {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        val store = object : AppContextHolder { override val context = ctx }
        val response = ValidateDesktopTokenAction(store, "forged.token.value").invoke()
        assertFalse(response.success)
        assertEquals("Token is invalid or expired", response.message)
        assertFalse(response.deviceRevoked)
    }

    @Test
    fun blocklistParsesToTheDomainsServed() = runBlocking {
        // The served list mixes formats: a # comment, a ||domain^ rule, a plain domain with a
        // trailing note, a // line and an invalid name. Only the two valid domains are expected
        // back.
        backend.registerBlocklist("/oisd/small.oisd.nl/domains", "# test\n||one.example^\ntwo.example # note\n// skip\nbad_domain!\n")
        val updater = BlocklistUpdater(ApplicationProvider.getApplicationContext<Application>())
        // single() throws unless exactly one configured URL ends with that path.
        val url = BlocklistUpdater.blocklistUrls.single { it.endsWith("/small.oisd.nl/domains") }
        assertNotNull(url)
        assertEquals(setOf("one.example", "two.example"), updater.fetchDomainsFrom(url))
    }
}
