/*
 * Runs VpnConnection's connect, disconnect and switch calls against a new BackendStandIn with a
 * token stored for a test user. Each test then checks the public state, the engine's tunnel state,
 * the backend's open sessions, the kill switch's blocking service or the split-tunnel app list.
 * setUp and tearDown both reset the singletons, so each connection is bound to its own Application
 * and backend. connectToServer and switchToServer are awaited with runBlocking, while disconnect
 * returns at once and is followed by polling.
 */
package app.tunnel

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.settings.Defaults
import app.settings.FilterSettings
import app.splittunnel.SplitTunnelingStore
import app.vpn2.SecureAuthStore
import backend.BackendStandIn
import com.wireguard.android.backend.Tunnel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import routing.RoutingMode
import routing.RoutingRule

/** The connection jobs as the screens call them, against the backend stand-in and the engine stand-in. */
@RunWith(RobolectricTestRunner::class)
class VpnConnectionTest {
    private lateinit var backend: BackendStandIn
    private lateinit var context: Context
    private lateinit var connection: VpnConnection

    @Before
    fun setUp() {
        TunnelSingletons.reset()
        // The backend starts before the token is stored because the token is issued by this
        // backend.
        backend = BackendStandIn.startForApp()
        context = ApplicationProvider.getApplicationContext()
        val token = backend.issueToken("user@test.example")
        // commit writes synchronously, so the token is stored before VpnConnection is created.
        SecureAuthStore.getInstance(context).encryptedPrefs.edit().putString("auth_token", token).commit()
        connection = VpnConnection.getInstance(context)
    }

    @After
    fun tearDown() {
        // The reset runs first, so the connection's jobs are cancelled before the backend is
        // closed.
        TunnelSingletons.reset()
        backend.close()
    }

    private fun tunnelState(): Tunnel.State {
        val manager = connection.vpnManager
        return manager.tunnelBackend!!.getState(manager.tunnel!!)
    }

    private fun awaitState(state: ConnectionState) {
        val until = System.currentTimeMillis() + 15_000
        // Polls every 50 ms for up to 15 seconds; if the target never comes, the assert reports
        // the state that was reached.
        while (connection.publicState.value != state && System.currentTimeMillis() < until) Thread.sleep(50)
        assertEquals(state, connection.publicState.value)
    }

    private fun startedActions(): List<String?> {
        val app = shadowOf(context as Application)
        // Drains Robolectric's queue of started services, so each call returns only the intents
        // started since the previous call.
        return generateSequence { app.nextStartedService }.map { it.action }.toList()
    }

    @Test
    fun connectReachesConnectedWithSessionOpenAndTunnelUp() {
        val server = Defaults.SERVERS.first()
        val result = runBlocking { connection.connectToServer(server, FilterSettings()) }

        // The exception's text is the failure message, so a failed connect shows its cause.
        assertTrue(result.exceptionOrNull()?.toString() ?: "", result.isSuccess)
        assertEquals(ConnectionState.Connected, connection.publicState.value)
        assertEquals(server.serverId, connection.publicServer.value?.serverId)
        assertEquals(Tunnel.State.UP, tunnelState())
        // Exactly one backend session is open, at the chosen server.
        assertEquals(listOf(server.serverId), backend.activeSessions().map { it.location })
    }

    @Test
    fun disconnectClosesBackendSessionAndTunnel() {
        runBlocking { connection.connectToServer(Defaults.SERVERS.first(), FilterSettings()) }
        assertEquals(1, backend.activeSessions().size)

        connection.disconnect()
        awaitState(ConnectionState.Disconnected)

        assertEquals(Tunnel.State.DOWN, tunnelState())
        assertTrue(backend.activeSessions().isEmpty())
        assertEquals(null, connection.publicServer.value)
    }

    @Test
    fun switchEndsOnTheNewServer() {
        val first = Defaults.SERVERS[0]
        val second = Defaults.SERVERS[1]
        runBlocking { connection.connectToServer(first, FilterSettings()) }

        val result = runBlocking { connection.switchToServer(second, FilterSettings()) }

        assertTrue(result.isSuccess)
        assertEquals(ConnectionState.Connected, connection.publicState.value)
        assertEquals(second.serverId, connection.publicServer.value?.serverId)
        assertEquals(Tunnel.State.UP, tunnelState())
        // Checks only that a session at the second server exists, not that the first one was
        // closed.
        assertTrue(backend.activeSessions().any { it.location == second.serverId })
    }

    @Test
    fun unexpectedDropWithArmedKillSwitchStartsBlocking() {
        val manager = connection.vpnManager
        manager.killSwitchEnabled = true // the settings toggle
        runBlocking { connection.connectToServer(Defaults.SERVERS.first(), FilterSettings()) }
        assertTrue(manager.enabled && manager.armed)
        // Called only to empty the started-service queue, so the check after the drop sees just
        // the drop's intents.
        startedActions()

        // The tunnel drops without the user asking (neither user-initiated nor a switch).
        runBlocking { manager.disconnect(false, false) }

        // With the kill switch armed, the manager stays active after the drop.
        assertTrue(manager.active)
        assertTrue(startedActions().contains("establish_blocking"))
    }

    @Test
    fun userDisconnectDoesNotStartBlocking() {
        connection.vpnManager.killSwitchEnabled = true
        runBlocking { connection.connectToServer(Defaults.SERVERS.first(), FilterSettings()) }
        // Empties the queue again so that services started during the connect do not count.
        startedActions()

        connection.disconnect()
        awaitState(ConnectionState.Disconnected)

        val actions = startedActions()
        assertFalse(actions.contains("establish_blocking"))
        assertFalse(connection.vpnManager.active)
        assertFalse(connection.vpnManager.armed)
    }

    @Test
    fun splitTunnelAppsReachTheTunnelConfig() {
        // The rule names the app's own package and one that is not installed; the config is
        // expected to keep only the installed one.
        SplitTunnelingStore.getInstance(context)
            .save(RoutingRule(RoutingMode.INCLUDE, setOf(context.packageName, "not.installed.app")))

        runBlocking { connection.connectToServer(Defaults.SERVERS.first(), FilterSettings()) }

        val manager = connection.vpnManager
        val config = manager.tunnelBackend!!.goBackend.getConfig(manager.tunnel!!.name)!!
        assertEquals(setOf(context.packageName), config.`interface`.includedApplications)
    }
}
