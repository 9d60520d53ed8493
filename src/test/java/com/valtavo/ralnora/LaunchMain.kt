package com.valtavo.ralnora

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
    private val session = System.getProperty("session", "false").toBoolean()

    @get:Rule
    val main = MainDriver(signedIn = session)

    @Test
    fun launch() {
        vpn.ApiConfig.setBaseUrl(main.backend.baseUrl, main.app)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        // Wait until the expected screen shows; past the deadline the PNG shows what is there.
        val expected = main.text(if (session) R.string.tap_to_connect else R.string.welcome_get_started_button)
        runCatching { main.waitFor(20_000) { main.shows(expected) } }
        val root = controller.get().window.decorView.rootView
        val w = if (root.width > 0) root.width else 1080
        val h = if (root.height > 0) root.height else 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("screenshot", "target/screenshots/launch.png"))
        out.parentFile?.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath} ${w}x$h (backend ${main.backend.baseUrl})")
    }
}
