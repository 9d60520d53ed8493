package com.valtavo.ralnora

import android.content.Intent
import android.net.Uri
import app.vpn2.DesktopAuthManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The sign-in deep link into MainActivity, end to end against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkSignInTest {
    @get:Rule
    val main = MainDriver(signedIn = false)

    private val email get() = main.email
    private val backend get() = main.backend

    private fun deepLink(token: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("ralnora://auth?token=$token")).setClass(main.app, MainActivity::class.java)

    // The app reads the link after a 500 ms delay on the main looper's clock, which waitFor runs.
    private fun waitForText(id: Int) = main.waitFor { main.shows(main.text(id)) }

    @Test
    fun validTokenInTheDeepLinkSignsInAndOpensMain() {
        main.launch(deepLink(backend.issueToken(email, "Test User")))
        waitForText(R.string.tap_to_connect)
        val auth = DesktopAuthManager.getInstance()
        assertEquals(true, auth.isLoggedInFlow.value)
        assertEquals(email, auth.userFlow.value?.email)
    }

    @Test
    fun deviceLimitRefusalShowsItsMessageUntilALaterSignIn() {
        backend.setMaxDevices(email, 1)
        backend.registerDevice(email, "another-phone")
        main.launch(deepLink(backend.issueToken(email)))
        val auth = DesktopAuthManager.getInstance()
        main.waitFor { ShadowToast.getTextOfLatestToast() != null }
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
