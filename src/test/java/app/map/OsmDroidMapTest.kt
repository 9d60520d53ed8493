/*
 * Shows OsmDroidMap for the "paris" server in a bare ComponentActivity under Robolectric. It then
 * searches the window's view tree for the osmdroid MapView and checks its centre against the
 * city's latitude and longitude within 0.1 degree.
 */
package app.map

import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.activity.ComponentActivity
import app.settings.Defaults
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The map centres on the selected server's coordinates (Paris for the "paris" id). */
@RunWith(RobolectricTestRunner::class)
class OsmDroidMapTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Searches depth first and returns the first MapView met, going through each ViewGroup's
     * children in index order; it returns null when no node of the subtree is one.
     */
    private fun find(v: View): MapView? = when (v) {
        is MapView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun mapCentresOnSelectedServer() {
        val server = Defaults.servers.first { it.serverId == "paris" }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { OsmDroidMap(server = server, isVisible = true, isDark = false) }
        compose.waitForIdle()
        // The !! fails the test with a NullPointerException when the composable put no MapView
        // into the window.
        val map = find(activity.window.decorView)!!
        assertEquals(48.8566, map.mapCenter.latitude, 0.1) // one pixel at zoom 4 is ~0.06°
        assertEquals(2.3522, map.mapCenter.longitude, 0.1)
    }
}
