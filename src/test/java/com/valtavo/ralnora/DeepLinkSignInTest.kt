package com.valtavo.ralnora

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.vpn2.DesktopAuthManager
import backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Issue 6: the sign-in deep link into MainActivity, end to end against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkSignInTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val email = "user@test.example"
    private lateinit var backend: BackendStandIn
    private lateinit var app: Application

    @Before
    fun setUp() {
        backend = BackendStandIn.startForApp()
        app = ApplicationProvider.getApplicationContext()
        // Fresh app singletons (sign-in, VPN, stores) bound to this test's Application.
        AppSingletons.reset()
    }

    @After
    fun tearDown() {
        DesktopAuthManager.getInstance().clearSession()
        backend.close()
        vpn.ApiConfig.setBaseUrl(null)
        System.clearProperty(vpn.ApiConfig.PROPERTY)
    }

    private fun deepLink(token: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("ralnora://auth?token=$token")).setClass(app, MainActivity::class.java)

    /** Lets the main looper's clock run as a device's would (the app reads the link after a 500 ms delay). */
    private fun waitFor(done: () -> Boolean) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    private fun waitForText(id: Int) = waitFor {
        compose.onAllNodes(hasText(app.getString(id))).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun validTokenInTheDeepLinkSignsInAndOpensMain() {
        ActivityScenario.launch<MainActivity>(deepLink(backend.issueToken(email, "Test User"))).use {
            waitForText(R.string.tap_to_connect)
            val auth = DesktopAuthManager.getInstance()
            assertEquals(true, auth.isLoggedInFlow.value)
            assertEquals(email, auth.userFlow.value?.email)
        }
    }

    @Test
    fun deviceLimitRefusalShowsItsMessageUntilALaterSignIn() {
        backend.setMaxDevices(email, 1)
        backend.registerDevice(email, "another-phone")
        ActivityScenario.launch<MainActivity>(deepLink(backend.issueToken(email))).use {
            val auth = DesktopAuthManager.getInstance()
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            waitForText(R.string.welcome_get_started_button)
            assertEquals("Device limit exceeded. You can use up to 1 devices. Currently using 1 devices.", ShadowToast.getTextOfLatestToast())
            assertFalse(auth.isLoggedInFlow.value)
            // A device freed, the next link signs in and clears the refusal.
            backend.setMaxDevices(email, 2)
            MainActivity.handleDeepLink(deepLink(backend.issueToken(email)))
            waitForText(R.string.tap_to_connect)
            assertNull(auth.errorMessage.value)
            assertNull(auth.statusState.value)
        }
    }
}
