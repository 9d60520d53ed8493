/*
 * Tests that FavoritesStore keeps a favourite server beyond one instance. freshStore nulls the
 * singleton by reflection and builds a new store, as after a restart. The test toggles London on,
 * reopens the store, toggles it off, and reopens again.
 */
package app.vpn2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.settings.Defaults
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoritesStoreTest {

    /** Drops the singleton so the next getInstance() builds a fresh store, as after a restart. */
    private fun freshStore(context: Context): FavoritesStore {
        // Clears the static INSTANCE so the next get() cannot return the previous store.
        FavoritesStore::class.java.getDeclaredField("INSTANCE").apply {
            isAccessible = true
            set(null, null)
        }
        // The new instance is initialised with the context before any call reads favourites.
        return FavoritesStore.get().also { it.init(context) }
    }

    @Test
    fun favouriteIsKeptAcrossNewStoreInstance() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val servers = Defaults.SERVERS
        val london = servers.first { it.serverId == "london" }

        // toggleFavorite returns the server list with London flagged, and only that one entry
        // becomes a favourite.
        val updated = freshStore(context).toggleFavorite(london, servers)
        assertTrue(updated.first { it.serverId == "london" }.isFavorite)
        assertEquals(1, updated.count { it.isFavorite })

        val reopened = freshStore(context)
        assertTrue(reopened.isFavorite("london"))

        // Toggling again removes it, also for the next instance.
        reopened.toggleFavorite(london, updated)
        // A third fresh store must see the removal, so un-toggling is persisted too.
        assertFalse(freshStore(context).isFavorite("london"))
    }
}
