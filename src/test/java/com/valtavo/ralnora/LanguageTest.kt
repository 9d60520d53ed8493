/*
 * Checks that a language picked in the welcome screen's menu changes the shown texts, and that the
 * choice still holds on Home after signing in and launching again. The JVM default Locale is saved
 * when the test instance is created and restored in tearDown, so a changed default does not carry
 * into later tests.
 */
package com.valtavo.ralnora

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** The welcome screen's language menu switches the app's texts, Home's included. */
@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    @get:Rule
    val main = MainDriver(signedIn = false)

    private val locale = Locale.getDefault()

    @After
    fun tearDown() = Locale.setDefault(locale)

    private fun await(text: String) = main.waitFor { main.shows(hasText(text)) }

    private fun choose(language: String) {
        main.tap(hasContentDescription("Select language"))
        main.tap(hasText(language))
    }

    @Test
    fun menuSwitchesWelcomeThenHome() {
        // use closes the first activity before signIn, so the second launch starts fresh and has
        // to pick up the French choice by itself.
        main.launch().use {
            await("Get started")
            choose("Deutsch")
            await("Los geht's")
            choose("Français")
            await("Commencer")
        }
        main.signIn()
        main.launch()
        // The French connect label on Home shows that the language chosen on the welcome screen
        // outlived the activity.
        await("Touchez pour vous connecter")
    }
}
