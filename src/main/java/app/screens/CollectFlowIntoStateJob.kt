/*
 * Mirrors the speed-test controller's status flow into a Compose state, writing each emitted value
 * while the suspending collect runs.
 */
package app.screens

import androidx.compose.runtime.MutableState
import app.vpn2.SpeedTestController
import app.vpn2.SpeedTestStatus

private class CollectFlowIntoStateJob(private val viewModel: SpeedTestController, private val resultState: MutableState<SpeedTestStatus?>) {
    suspend fun collect() {
        viewModel.status.collect { value -> resultState.value = value }
    }
}
