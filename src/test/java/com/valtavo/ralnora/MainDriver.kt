package com.valtavo.ralnora

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.vpn2.DesktopAuthManager
import backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/**
 * Drives the app as a user does: MainActivity with a session stored from a token the backend stand-in issued
 * for [email] (unless not [signedIn]: a first start), then taps. A rule (`@get:Rule val main = MainDriver()`)
 * that holds the compose rule.
 */
class MainDriver(val email: String = "user@test.example", private val signedIn: Boolean = true) : ExternalResource() {
    val compose = createEmptyComposeRule()
    val app: Application get() = ApplicationProvider.getApplicationContext()
    lateinit var backend: BackendStandIn
    private var scenario: ActivityScenario<MainActivity>? = null

    override fun apply(base: Statement, description: Description): Statement = compose.apply(super.apply(base, description), description)

    override fun before() {
        backend = BackendStandIn.startForApp()
        AppSingletons.reset()
        if (signedIn) signIn()
        ShadowVpnService.setPrepareResult(null) // VPN consent given
    }

    /** Stores a session for [email], as an earlier sign-in leaves it. */
    fun signIn() {
        val auth = DesktopAuthManager.getInstance()
        auth.signInWithToken(backend.issueToken(email, "Test User"))
        waitFor { auth.isLoggedIn.value }
    }

    override fun after() {
        scenario?.close()
        DesktopAuthManager.getInstance().clearSession()
        backend.close()
        AppSingletons.clear()
    }

    /** Waits until [done], advancing the looper and compose clocks: the app waits on both. */
    fun waitFor(millis: Long = 15_000, done: () -> Boolean) = assertEquals(true, idle(millis, done))

    /** Lets the app run for [millis] or until [done], and tells whether it is done. */
    fun idle(millis: Long, done: () -> Boolean = { false }): Boolean {
        val until = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            runCatching { compose.mainClock.advanceTimeBy(100) }
            Thread.sleep(20)
        }
        return done()
    }

    fun shows(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    fun text(id: Int) = hasText(app.getString(id))

    /** Waits for a node that matches, scrolling the lists to it where it lies below the screen. */
    fun scrollTo(matcher: SemanticsMatcher) = waitFor {
        compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().indices.forEach { i ->
            if (!shows(matcher)) runCatching { compose.onAllNodes(hasScrollAction())[i].performScrollToNode(matcher) }
        }
        shows(matcher)
    }

    /** Taps the first node that matches, scrolled into view. */
    fun tap(matcher: SemanticsMatcher) {
        scrollTo(matcher)
        compose.onAllNodes(matcher)[0].apply { runCatching { performScrollTo() } }.performClick()
    }

    /** Starts MainActivity, from [intent] where given, ending the one started before. */
    fun launch(intent: Intent? = null): ActivityScenario<MainActivity> {
        scenario?.close()
        return (intent?.let { ActivityScenario.launch<MainActivity>(it) } ?: ActivityScenario.launch(MainActivity::class.java)).also { scenario = it }
    }

    /** Starts the app again as a new process does: MainActivity ended, the singletons dropped, then Home. */
    fun restart(): ActivityScenario<MainActivity> {
        scenario?.close()
        scenario = null
        AppSingletons.reset()
        return launchHome()
    }

    /** Starts MainActivity and waits for Home. */
    fun launchHome() = launch().also { waitFor { shows(text(R.string.tap_to_connect)) } }

    /** Home's gear, then the Settings row that shows [row]. */
    fun openSettings(row: SemanticsMatcher? = null) {
        tap(hasContentDescription(app.getString(R.string.settings_title)))
        waitFor { shows(text(R.string.settings_profile_hint)) }
        row?.let(::tap)
    }

    fun back() = scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
}
