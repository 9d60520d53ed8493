package com.valtavo.ralnora

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.vpn2.DesktopAuthManager
import backend.BackendStandIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (not a test: the name does not match surefire's *Test):
 *   mvn -q -o test -Dtest=LaunchMain [-Dsession=true] [-Dscreenshot=target/screenshots/launch.png]
 * Starts the backend stand-in, points the app's API setting at it, launches MainActivity under
 * Robolectric and draws its window into a PNG. With -Dsession=true it first signs in with a token
 * from the stand-in, so the app starts on the main screen instead of the welcome screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class LaunchMain {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launch() {
        val backend = BackendStandIn.startForApp()
        try {
            val app = ApplicationProvider.getApplicationContext<VPNApplication>()
            vpn.ApiConfig.setBaseUrl(backend.baseUrl, app)
            AppSingletons.reset()
            val auth = DesktopAuthManager.getInstance()
            val session = System.getProperty("session", "false").toBoolean()
            if (session) {
                auth.signInWithToken(backend.issueToken("user@test.example", "Test User"))
                val until = System.currentTimeMillis() + 10_000
                while (!auth.isLoggedIn.value && System.currentTimeMillis() < until) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(50)
                }
            }
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
            // Start-up effects (session check, navigation) wait on real-time delays as well as on the looper
            // clock: advance both until the expected screen shows, or the deadline passes.
            val expected = app.getString(if (session) R.string.tap_to_connect else R.string.welcome_get_started_button)
            val deadline = System.currentTimeMillis() + 20_000
            while (compose.onAllNodes(hasText(expected)).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                compose.mainClock.advanceTimeBy(100)
                Thread.sleep(20)
            }
            val root = controller.get().window.decorView.rootView
            val w = if (root.width > 0) root.width else 1080
            val h = if (root.height > 0) root.height else 1920
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File(System.getProperty("screenshot", "target/screenshots/launch.png"))
            out.parentFile?.mkdirs()
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${out.absolutePath} ${w}x$h (backend ${backend.baseUrl})")
        } finally {
            backend.close()
            vpn.ApiConfig.setBaseUrl(null)
            AppSingletons.clear()
        }
    }
}
