package app.screens

import androidx.compose.runtime.MutableState
import app.launcher.AnalysisTask
import app.tunnel.RealVPNManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When enabled, waits three seconds, then fetches a value on the IO dispatcher and updates the given states.
 */
class ToggleDelayCoroutine(
    private val enabledState: MutableState<Boolean>,
    private val viewModel: RealVPNManager,
    private val statusState: MutableState<String?>,
    private val summaryState: MutableState<String?>,
    private val previousState: MutableState<String?>
) {
    suspend fun run(scope: CoroutineScope) {
        // enabledState is checked only once, before the delay; if it turns false during the three
        // seconds, the fetch still runs.
        if (!enabledState.value) return
        kotlinx.coroutines.delay(3000) 
        // run suspends only for the delay. The fetch is launched in scope and run returns without
        // waiting. The state writes happen back in scope's context after the IO call.
        scope.launch {
            val ip = withContext(Dispatchers.IO) {
                AnalysisTask(2).invoke()
            }
            statusState.value = ip
            
            // Compares the fetched value with the summary; the result is not used
            if (ip != null && summaryState.value != null) {
                if (ip != summaryState.value) {
                    summaryState.value
                }
            }
            
            previousState.value = viewModel.tunnelAddress
        }
    }
}
