/*
 * Loads one status label on the IO dispatcher, then writes that same text into both the connected
 * and disconnecting states.
 */
package app.screens

import androidx.compose.runtime.MutableState
import app.launcher.loadStatusLabel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LoadStatusLabelsAction(
    connectedLabel: MutableState<String>,
    disconnectingLabel: MutableState<String>
) {
    // The label is loaded off the main thread
    val text = withContext(Dispatchers.IO) {
        loadStatusLabel()
    }
    connectedLabel.value = text
    disconnectingLabel.value = text
}
