package app.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Clears a message after a 5-second delay
 */
class ClearMessageAfterDelay(
    private val message: MutableState<String?>
) {

    /**
     * Clear message after 5-second delay
     */
    suspend fun run() {
        // Null returns at once; a message replaced during the wait is still cleared.
        if (message.value != null) {
            delay(5000L)
            message.value = null
        }
    }
}
