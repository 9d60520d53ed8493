/*
 * Launches BlockingPageActivity from its own intent builder while family mode is on in
 * SharedPreferences, then checks the page through the compose rule. The test reads the same
 * vpn_security_prefs file the activity uses, so the button's effect shows as family_mode_enabled
 * turning false. The activity is captured in onActivity so that its finishing state can be checked
 * after the click.
 */
package com.valtavo.ralnora

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The blocking page shows the blocked URL; its family-mode action clears the setting and closes the page. */
@RunWith(RobolectricTestRunner::class)
class BlockingPageActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun familyModeActionClearsPreferenceAndFinishes() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val prefs = context.getSharedPreferences("vpn_security_prefs", Context.MODE_PRIVATE)
        // commit writes synchronously, so the preference is in place before the activity is
        // launched.
        prefs.edit().putBoolean("family_mode_enabled", true).commit()
        val intent = BlockingPageActivity.intent(context, "adult.stand-in.example", "family_mode", "Family mode")
        ActivityScenario.launch<BlockingPageActivity>(intent).use { scenario ->
            lateinit var activity: BlockingPageActivity
            scenario.onActivity { activity = it }
            compose.onNodeWithText("adult.stand-in.example", substring = true).assertExists()
            // The button can lie below the visible area, so it is scrolled into view before the
            // click.
            compose.onNodeWithText("Contact Parent").performScrollTo().performClick()
            compose.waitForIdle()
            // The default of true makes this fail if the key was removed rather than set to false.
            assertFalse(prefs.getBoolean("family_mode_enabled", true))
            assertTrue(activity.isFinishing)
        }
    }
}
