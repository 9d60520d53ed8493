package app.work

import android.content.Context
import app.vpn2.FavoritesStore
import app.vpn2.VpnStateStore
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Start-up work run on the IO dispatcher a few seconds after launch (autoConnectPrepareCoroutine):
 * loads the stored VPN state and the favourites before the screens and auto-connect read them.
 */
class BackgroundInitTask(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        VpnStateStore.get().load(context)
        FavoritesStore.get().init(context)
    }
}
