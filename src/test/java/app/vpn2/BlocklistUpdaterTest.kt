package app.vpn2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.settings.FilterSettings
import backend.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The blocklist updater started with family mode downloads the OISD lists from the
 * stand-in, parses both list formats and keeps them for 24 hours. The only place that decides
 * "blocked, in which category" is the logging BlocklistReport (fixed sample domains, result not
 * kept), so the test asks the updater's domain set, which that report matches against.
 */
@RunWith(RobolectricTestRunner::class)
class BlocklistUpdaterTest {
    private lateinit var backend: BackendStandIn
    private lateinit var updater: BlocklistUpdater

    @Before
    fun setUp() {
        backend = BackendStandIn.start().useForApp()
        updater = BlocklistUpdater(ApplicationProvider.getApplicationContext<Application>())
    }

    @After
    fun tearDown() {
        updater.stop()
        backend.close()
    }

    @Test
    fun servedListsAreLoadedAndCachedFor24Hours() {
        updater.start(FilterSettings(familyModeEnabled = true))
        val end = System.currentTimeMillis() + 10_000
        while (updater.domains.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)

        assertTrue(updater.isRunning)
        // "||d^" lines (big lists), plain lines with a trailing note (small list), the nsfw list.
        assertTrue("ads.stand-in.example" in updater.domains)
        assertTrue("metrics.stand-in.example" in updater.domains)
        assertTrue("popup.stand-in.example" in updater.domains)
        assertTrue("adult.stand-in.example" in updater.domains)
        assertFalse("news.stand-in.example" in updater.domains)
        assertEquals(5, updater.domains.size) // comments skipped, the twice-listed domain once

        // Within 24 hours a refresh keeps the loaded lists instead of fetching again.
        backend.registerBlocklist("/oisd/small.oisd.nl/domains", "news.stand-in.example\n")
        assertTrue(runBlocking { updater.refresh() })
        assertFalse("news.stand-in.example" in updater.domains)

        updater.notifyDisconnect()
        assertFalse(updater.isRunning)
    }
}
