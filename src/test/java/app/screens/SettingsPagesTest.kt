/*
 * Shows WelcomeScreen in a bare ComponentActivity with Lingver initialised, then picks German from
 * the language selector. It checks that the choice is applied in Lingver, stored under
 * language_code in the app_settings preferences, and that the activity is recreated. The helpers
 * build the activity through Robolectric and poll with a ten-second limit.
 */
package app.screens

import android.app.Application
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.R
import com.yariksoffice.lingver.Lingver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The language (the settings pages are tested from MainActivity in MainScreenTest). */
@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var context: Application

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
    }

    private fun show(content: @Composable () -> Unit): ComponentActivity = showIn(content).get()

    /**
     * setup() creates, starts and resumes the activity before the content is set; the controller
     * is returned.
     */
    private fun showIn(content: @Composable () -> Unit) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().also { it.get().setContent { content() } }

    private fun text(id: Int) = context.getString(id)

    /**
     * Polls every 20 ms for up to 10 seconds and lets Compose settle each time; the final assert
     * turns a timeout into a test failure instead of a hang.
     */
    private fun await(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            compose.waitForIdle(); Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun choosingGermanSetsStoresAndRecreates() {
        Lingver.init(context)
        val activity = show { WelcomeScreen(onSignInClick = {}, onGetStartedClick = {}) }

        // Index 0 takes the first of the nodes described as "Select language".
        compose.onAllNodes(hasContentDescription("Select language"))[0].performClick()
        compose.onNodeWithText(text(R.string.lang_german)).performClick()
        // Any of these three flags shows that the activity is being torn down or recreated after
        // the locale change.
        await { activity.isDestroyed || activity.isChangingConfigurations || activity.isFinishing }

        assertEquals("de", Lingver.getInstance().getLanguage())
        assertEquals("de", context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString("language_code", null))
    }
}
