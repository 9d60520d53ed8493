/*
 * Tests ConnectionHistoryStore persistence. A session saved through one instance is read back by a
 * new instance with its fields and a quality string mapped to ConnectionQuality. A session with an
 * unrecognised quality string is not stored at all.
 */
package app.vpn2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.vpn.ConnectionQuality
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ConnectionHistoryStoreTest {

    @Test
    fun savedSessionIsReadBackWithItsQuality() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val start = Date(1_700_000_000_000L)
        // End is 600,000 ms after start, which is the 600 s duration passed to saveSession.
        val end = Date(1_700_000_600_000L)

        // The arguments are server id, name, start, end, duration in seconds, bytes transferred,
        // mode names and the quality string "good".
        ConnectionHistoryStore(context).saveSession(
            "paris", "Paris", start, end, 600L, 42_000_000L, listOf("Ad Blocker", "Family Mode"), "good"
        )

        // A new instance reads what the first one stored, so history survives beyond a single
        // store object.
        val history = ConnectionHistoryStore(context).getHistory()
        assertEquals(1, history.size)
        val session = history[0]
        assertEquals(ConnectionQuality.GOOD, session.connectionQuality)
        assertEquals("paris", session.serverId)
        assertEquals(600L, session.duration)
        assertEquals(42_000_000L, session.dataTransferred)
        assertEquals(listOf("Ad Blocker", "Family Mode"), session.enabledModes.map { it.modeName })
        assertEquals(end, session.endTime)
    }

    @Test
    fun unknownQualityIsNotSaved() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The test expects "superb" to be rejected, leaving the history empty.
        ConnectionHistoryStore(context).saveSession(
            "paris", "Paris", Date(), null, 1L, 1L, emptyList(), "superb"
        )
        assertTrue(ConnectionHistoryStore(context).getHistory().isEmpty())
    }
}
