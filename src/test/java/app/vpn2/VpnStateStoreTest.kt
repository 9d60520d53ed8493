/*
 * Tests that VpnStateStore saves the last selected server id and a new instance restores it after
 * load. An id that is not in Defaults.SERVERS gives no saved server.
 */
package app.vpn2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.settings.Defaults
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VpnStateStoreTest {

    @Test
    fun lastSelectedServerIsRestored() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val first = VpnStateStore().apply { load(context) }
        // A store that was never saved to has no server.
        assertNull(first.getSavedServer())

        val osaka = Defaults.SERVERS.first { it.serverId == "osaka" }
        first.saveSelectedServer(osaka)

        // A new instance restores the saved id through load, matching it back to the catalogue
        // server.
        val restarted = VpnStateStore().apply { load(context) }
        assertEquals(osaka, restarted.getSavedServer())
        assertEquals("osaka", restarted.uiState.value.lastSelectedServerId)
    }

    @Test
    fun savedIdNoLongerInCatalogueGivesNoServer() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val store = VpnStateStore().apply { load(context) }
        // Saves an id that no catalogue entry has, so the restored lookup returns null.
        store.updateState(store.uiState.value.copy(lastSelectedServerId = "atlantis"))

        assertNull(VpnStateStore().apply { load(context) }.getSavedServer())
    }
}
