package com.valtavo.ralnora

import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.vpn2.DesktopAuthManager
import backend.BackendStandIn
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

/** Issue 22: the welcome screen's language menu switches the app's texts, Home's included. */
@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: BackendStandIn
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        backend = BackendStandIn.startForApp()
        vpn.ApiConfig.setBaseUrl(backend.baseUrl)
        AppSingletons.reset()
    }

    @After
    fun tearDown() {
        DesktopAuthManager.getInstance().clearSession()
        backend.close()
        vpn.ApiConfig.setBaseUrl(null)
        AppSingletons.clear()
        Locale.setDefault(locale)
    }

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun await(what: String, done: () -> Boolean = { shown(what) }) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
        check(done()) { "$what: not reached" }
    }

    private fun choose(language: String) {
        compose.onAllNodes(hasContentDescription("Select language"))[0].performClick()
        compose.onAllNodes(hasText(language))[0].performClick()
    }

    @Test
    fun menuSwitchesWelcomeThenHome() {
        ActivityScenario.launch(MainActivity::class.java).use {
            await("Get started")
            choose("Deutsch")
            await("Los geht's")
            choose("Français")
            await("Commencer")
        }
        val auth = DesktopAuthManager.getInstance()
        auth.signInWithToken(backend.issueToken("user@test.example", "Test User"))
        await("sign-in") { auth.isLoggedIn.value }
        ActivityScenario.launch(MainActivity::class.java).use { await("Touchez pour vous connecter") }
    }
}
