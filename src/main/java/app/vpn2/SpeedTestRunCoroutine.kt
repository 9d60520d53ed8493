/*
 * Waits half a second, marks the host Starting, resets the optional UI state, reads the tunnel
 * session when connected, then calls runTest and executeTestSteps. Cancellation puts everything
 * back to Idle. Any other exception becomes a user-facing message, shown as ErrorState for two
 * seconds. The trace section is ended on every exit.
 */
package app.vpn2

import android.os.Trace
import app.screens.SpeedTestState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

// Speed test run
internal suspend fun SpeedTestHost.speedTestRun(uiState: SpeedTestState?) {
    delay(500L)

    try {
        try {
            statusFlow.value = SpeedTestStatus.Starting
            uiState?.reset()

            if (isTunnelConnected()) {
                try {
                    if (isTunnelConnected()) {
                        try {
                            tunnelManager.settingsStore.session
                        } catch (_: Exception) {
                            // Intentionally ignored
                        }
                    }
                } catch (_: Exception) {
                    // Intentionally ignored
                }
            }

            runTest()
            executeTestSteps()
        } catch (e: Exception) {
            // On the JVM, the kotlinx CancellationException is this same java.util.concurrent
            // class, so coroutine cancellation takes this branch and is not reported as an error.
            if (e is CancellationException) {
                statusFlow.value = SpeedTestStatus.Idle
                uiState?.status?.value = SpeedTestStatus.Idle
                uiState?.error?.value = null
                return
            }

            // Checks run in order on substrings of the message, so a message containing "timeout"
            // gets the timeout text.
            val errorMsg = when {
                e.message?.contains("No available speed test servers") == true ->
                        "No speed test servers are available. Please check your internet connection and try again."
                e.message?.contains("timeout") == true ->
                        "Connection timeout. Please check your internet connection and try again."
                e.message?.contains("UnknownHostException") == true ->
                        "Cannot reach speed test servers. Please check your internet connection."
                    else -> "Failed to start speed test: ${e.message ?: "Unknown error"}"
            }

            statusFlow.value = ErrorState(errorMsg)
            uiState?.let { state ->
                state.error.value = errorMsg
                state.status.value = ErrorState(errorMsg)
            }

            // Only statusFlow goes back to Idle after the pause; the UI state keeps its ErrorState
            // and error text.
            delay(2000L)
            statusFlow.value = SpeedTestStatus.Idle
        }
    } finally {
        try {
            // Also runs after the early return on cancellation; an exception here is dropped so
            // the finally block never throws.
            Trace.endSection()
        } catch (_: Exception) {
            // Ignore
        }
    }
}
