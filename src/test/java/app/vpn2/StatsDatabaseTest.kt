/*
 * Tests that StatsDatabase.saveResult writes one speed-test row and one activity event for a user.
 * A second StatsDatabase instance reads them back with raw SQL through its helper.
 */
package app.vpn2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.screens.saveResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatsDatabaseTest {

    @Test
    fun speedTestRowAndActivityEventAreReadBack() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // saveResult takes the email, 52.5 download, 11.25 upload and 40 ping. The jitter of 6
        // checked below is not passed in; saveResult produces it.
        runBlocking { StatsDatabase(context).saveResult("ana@example.com", 52.5f, 11.25f, 40f) }

        val db = StatsDatabase(context).helper.readableDatabase
        db.rawQuery(
            "SELECT download_mbps, upload_mbps, ping_ms, jitter_ms FROM speed_tests_local WHERE user_email = ?",
            arrayOf("ana@example.com")
        ).use { c ->
            assertEquals(1, c.count)
            c.moveToFirst()
            // Real columns are compared with a 0.001 tolerance.
            assertEquals(52.5, c.getDouble(0), 0.001)
            assertEquals(11.25, c.getDouble(1), 0.001)
            assertEquals(40, c.getInt(2))
            assertEquals(6, c.getInt(3))
        }
        db.rawQuery(
            "SELECT event_type, details_json FROM activity_events_local WHERE user_email = ?",
            arrayOf("ana@example.com")
        ).use { c ->
            assertEquals(1, c.count)
            c.moveToFirst()
            assertEquals("speed_test_completed", c.getString(0))
            // The event's JSON details are expected to end with the ping text built from the 40
            // passed in.
            assertTrue(c.getString(1).endsWith("40ms ping"))
        }
    }
}
