/*
 * Calls onRefresh every 10 s until the coroutine is cancelled; the flag is read only once, at
 * entry.
 */
package app.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun PeriodicRefresher(
    onRefresh: () -> Unit,
    autoRefreshEnabled: MutableState<Boolean>
) {
    if (!autoRefreshEnabled.value) return
    
    while (true) {
        delay(10000L)
        onRefresh()
    }
}
