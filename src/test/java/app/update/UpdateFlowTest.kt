package app.update

import android.app.Application
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import app.screens.CheckForUpdatesScreen
import app.ui.MultiAction
import backend.BackendStandIn
import com.valtavo.ralnora.AppSingletons
import com.valtavo.ralnora.R
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The update check, download, hash check and install against the backend stand-in
 * serving a newer build.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Deterministic build content: byte i is (i * 31) cut to 8 bits, so index 9 gives 279, stored
     * as 23. The test can hash the same array to check what was saved on disk.
     */
    private val apk = ByteArray(200_000) { (it * 31).toByte() }
    private lateinit var app: Application
    private lateinit var backend: BackendStandIn
    private lateinit var manager: UpdateManager

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        backend = BackendStandIn.startForApp()
        // The reset must come before getInstance, or the manager would keep the previous test's
        // context and prefs.
        AppSingletons.reset()
        manager = UpdateManager.getInstance(app)
    }

    @After
    fun tearDown() {
        backend.close()
    }

    private fun offerNewerBuild() {
        backend.registerUpdate(1000, "9.0.0", apk, listOf("Faster connect", "Fixes"))
        // Runs the update check to completion. Afterwards the manager's state is UpdateAvailable
        // and latestResponse holds the download URL.
        runBlocking { ConnectionMutexTask(manager).run() }
    }

    /**
     * Formats each digest byte as two lowercase hex digits, so the 32-byte digest gives 64
     * characters. For a negative Byte, %x prints the 8-bit unsigned form, so -1 becomes "ff".
     */
    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    @Test
    fun checkOffersNewerVersionWithNotes() {
        offerNewerBuild()
        val offer = manager.stateFlow.value as UpdateAvailable
        assertEquals("9.0.0", offer.versionName)
        assertEquals(1000, offer.versionCode)
        assertEquals(listOf("Faster connect", "Fixes"), offer.releaseNotes)
    }

    @Test
    fun downloadEndsReadyToInstallWithMatchingHash() {
        offerNewerBuild()
        runBlocking { PendingInstallTask(app, manager).invoke(this) }

        val ready = manager.stateFlow.value as ReadyToInstall
        assertEquals(File(app.filesDir, "updates/update.apk").absolutePath, ready.apkPath)
        // Compares the hash of the served array with the hash of the file actually written at
        // apkPath.
        assertEquals(sha256(apk), sha256(File(ready.apkPath).readBytes()))
        assertEquals(ready.apkPath, manager.prefs.getString("pending_apk_path", null))
        assertEquals(1000, manager.prefs.getInt("pending_version_code", 0))
    }

    @Test
    fun wrongHashEndsInUpdateErrorAndDropsTheFile() {
        offerNewerBuild()
        val url = manager.latestResponse!!.downloadUrl
        // The expected hash is 64 zeros, the length of a real SHA-256 hex string, so only the
        // value fails to match.
        runBlocking { UpdateFlowCollector(manager, url, "0".repeat(64)).run() }

        assertTrue(manager.stateFlow.value is UpdateError)
        assertFalse(File(app.filesDir, "updates/update.apk").exists())
        assertNull(manager.prefs.getString("pending_apk_path", null))
    }

    @Test
    fun unreachableServerEndsCheckInUpdateError() {
        // Points the API setting at a loopback port where nothing is expected to listen, so the
        // check's request fails.
        vpn.ApiConfig.setBaseUrl("http://127.0.0.1:1")
        runBlocking { ConnectionMutexTask(manager).run() }
        assertTrue(manager.stateFlow.value is UpdateError)
    }

    @Test
    fun installStartsPackageInstallerWithFileProviderUri() {
        offerNewerBuild()
        runBlocking { PendingInstallTask(app, manager).invoke(this) }
        val ready = manager.stateFlow.value as ReadyToInstall
        // Robolectric's package manager is told the app may request installs, so the install call
        // below can go on to start the installer activity.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)

        MultiAction(2, manager, ready, null).invoke()

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The APK reaches the installer as a content URI under the app's fileprovider authority,
        // not as a file path. The read-grant flag checked next lets the installer open it.
        assertEquals("content://com.valtavo.ralnora.fileprovider/updates/update.apk", intent.data.toString())
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Once the installer is started, the pending record is cleared.
        assertNull(manager.prefs.getString("pending_apk_path", null))
    }

    @Test
    fun noNewerBuildShowsUpToDateOnCheckScreen() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { CheckForUpdatesScreen(false, {}) }
        val upToDate = app.getString(R.string.update_up_to_date)
        // The check runs asynchronously, so this waits up to 10 s for the text to appear. No build
        // is registered here, so the state ends as UpToDate.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(upToDate).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(UpdateState.UpToDate, manager.stateFlow.value)
    }
}
