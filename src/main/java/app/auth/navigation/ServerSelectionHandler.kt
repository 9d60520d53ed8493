package app.auth.navigation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.settings.FilterSettings
import app.tunnel.VpnConnection

class ServerSelectionHandler(
    val autoSelect: Boolean,
    val repository: VpnConnection,
    val serverState: MutableState<Any?>,
    val busyState: MutableState<Any?>
) : (FilterSettings) -> Unit {
    private var job: Job? = null

    /**
     * Each call launches its own coroutine on Dispatchers.Main in a new scope. Changing filters
     * again cancels an earlier run.
     */
    override fun invoke(newOptions: FilterSettings) {
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch(
            block = ServerSelectionBlock(
                autoSelect,
                repository,
                newOptions,
                serverState,
                busyState
            )
        )
    }
}
