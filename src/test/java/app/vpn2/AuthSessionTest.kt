package app.vpn2

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.device.DeviceInfoProvider
import app.ui.ResultCallback
import backend.BackendStandIn
import com.valtavo.ralnora.AppSingletons
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Sign-in with a token, device limit, removed device, sign-out — against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthSessionTest {
    private val email = "user@test.example"
    private lateinit var backend: BackendStandIn
    private lateinit var app: Application
    private lateinit var auth: DesktopAuthManager

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        backend = BackendStandIn.start().useForApp()
        app = ApplicationProvider.getApplicationContext()
        // Each test gets fresh singletons bound to its own Application (AuthManager initialized as at start).
        AppSingletons.reset()
        auth = DesktopAuthManager.getInstance()
    }

    @After
    fun tearDown() {
        auth.clearSession()   // also stops this instance's device-status polling
        backend.close()
    }

    /** Runs the main looper until [done] or 10 s pass (the validation runs on its own thread). */
    private fun idleUntil(done: () -> Boolean) {
        // Deadline of 10 s from now; after that the loop gives up and the caller's assertions
        // decide.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Runs tasks posted to the main looper, such as the sign-in callback, then sleeps
            // briefly so the validation thread can make progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last idle delivers anything posted just as done() turned true, or after the
        // deadline.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun signIn(token: String): Pair<Boolean, String?>? {
        var result: Pair<Boolean, String?>? = null
        // The callback turns (ok, msg) into a Pair. result stays null until it fires, so signIn
        // returns null if 10 s pass without an answer.
        auth.signInWithToken(token, ResultCallback { ok, msg -> result = ok to msg })
        idleUntil { result != null }
        return result
    }

    @Test
    fun validTokenSignsInWithTheUsersEmailAndIsRestoredAtStart() {
        val token = backend.issueToken(email, "Test User")
        // A successful sign-in reports (true, null): ok with no message.
        assertEquals(true to null, signIn(token))
        assertTrue(auth.isLoggedInFlow.value)
        assertEquals(email, auth.userFlow.value?.email)
        assertEquals(token, auth.tokenFlow.value)
        assertEquals(token, SecureAuthStore.getInstance(app).getToken())

        // A new start restores the session from the encrypted store.
        DesktopAuthManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // With INSTANCE nulled by reflection, getInstance builds a new manager, and refresh(app)
        // loads the session back from SecureAuthStore.
        val restarted = DesktopAuthManager.getInstance().apply { refresh(app) }
        assertTrue(restarted.loggedInState.value)
        assertEquals(email, restarted.userFlow.value?.email)
        restarted.clearSession()
    }

    @Test
    fun refusedTokenStaysSignedOutWithTheError() {
        // The backend refuses an unissued token with HTTP 401, and the manager reports that
        // message as both the callback text and errorState.
        assertEquals(false to "Authentication failed (401)", signIn("forged.token.value"))
        assertFalse(auth.isLoggedInFlow.value)
        assertNull(auth.userFlow.value)
        assertEquals("Authentication failed (401)", auth.errorState.value)
    }

    @Test
    fun deviceLimitShowsItsMessage() {
        // A limit of 1 with one other device already registered leaves no free slot. The message
        // carries the limit and current count, and the device list still holds only the other
        // phone.
        backend.setMaxDevices(email, 1)
        backend.registerDevice(email, "another-phone")
        val result = signIn(backend.issueToken(email))
        val message = "Device limit exceeded. You can use up to 1 devices. Currently using 1 devices."
        assertEquals(false to message, result)
        assertEquals(message, auth.errorMessage.value)
        assertEquals(1, auth.statusState.value?.maxDevices)
        assertFalse(auth.loggedInState.value)
        assertEquals(listOf("another-phone"), backend.devices(email))
    }

    @Test
    fun removedDeviceIsSignedOutByThePoll() {
        val token = backend.issueToken(email)
        assertEquals(true to null, signIn(token))
        // Removes this phone at the backend, using the same device id the app sends.
        backend.removeDevice(email, DeviceInfoProvider.getInstance(app).getDeviceId())

        // Runs the polling coroutine, whose first check happens at once. The sign-out it triggers
        // is then delivered by pumping the main looper.
        runBlocking { pollingCoroutine(auth) }   // first check runs at once
        idleUntil { !auth.isLoggedInFlow.value }
        assertEquals("Your device has been removed from the dashboard. Please sign in again.", ShadowToast.getTextOfLatestToast())
        assertFalse(auth.isLoggedInFlow.value)
        assertNull(SecureAuthStore.getInstance(app).getToken())
    }

    @Test
    fun revalidationClearsARevokedDevice() {
        val token = backend.issueToken(email)
        assertEquals(true to null, signIn(token))
        backend.removeDevice(email, DeviceInfoProvider.getInstance(app).getDeviceId())
        // Revalidation reports false for a removed device and ends the session with the
        // revoked-device message.
        assertFalse(runBlocking { auth.validateSession() })
        idleUntil { !auth.isLoggedInFlow.value }
        assertFalse(auth.isLoggedInFlow.value)
        assertEquals("Device has been revoked. Please sign in again.", auth.errorMessage.value)
    }

    @Test
    fun revalidationKeepsTheSessionOfflineAndEndsItForARevokedToken() {
        val token = backend.issueToken(email)
        assertEquals(true to null, signIn(token))
        vpn.ApiConfig.setBaseUrl("http://127.0.0.1:1")
        // With the server unreachable, revalidation still returns true and the stored token is
        // kept, so a network failure does not sign the user out.
        assertTrue(runBlocking { auth.validateSession() })
        assertEquals(token, SecureAuthStore.getInstance(app).getToken())
        backend.useForApp()
        backend.revokeToken(token)
        assertFalse(runBlocking { auth.validateSession() })
        idleUntil { !auth.isLoggedInFlow.value }
        assertFalse(auth.isLoggedInFlow.value)
    }

    @Test
    fun signOutClearsTheStoredTokenAndEndsTheSession() {
        val token = backend.issueToken(email)
        assertEquals(true to null, signIn(token))
        // The test expects this call to return true and end the session, clearing the in-memory
        // token and the stored one.
        assertTrue(runBlocking { auth.restoreSession(app) })
        idleUntil { !auth.isLoggedInFlow.value }
        assertFalse(auth.isLoggedInFlow.value)
        assertNull(auth.tokenFlow.value)
        assertNull(SecureAuthStore.getInstance(app).getToken())
        // The sign-out revokes the session at the service (on its own thread).
        val end = System.currentTimeMillis() + 5_000
        // Polls for up to 5 s, because the revocation request runs on another thread.
        while (!backend.isRevoked(token) && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(backend.isRevoked(token))
    }
}
