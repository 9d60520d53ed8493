/*
 * Connects the view model to the shared anomaly detection manager by storing it, publishing its
 * readiness and statistics, routing detection and metrics callbacks into the view model, and then
 * polling readiness. Loading is set true first and cleared on every exit path. The null-manager
 * branch and the exception branch also set an error message and mark the detector not ready.
 */
package valvarix.tasks

import com.valtavo.ralnora.ml.getAnomalyDetectionManager
import com.valtavo.ralnora.viewmodels.ValvaRixViewModel

class DetectorInitializer(
    private val viewModel: ValvaRixViewModel
) {

    suspend fun initialize() {
        try {
            viewModel._isLoading.value = true

            // Get the shared detection manager
            viewModel.detectionManager = getAnomalyDetectionManager(viewModel.context)

            // Bail out if no detection manager is available
            if (viewModel.detectionManager == null) {
                viewModel._errorMessage.value = "AI Analyzer is not available. Detection manager not initialized."
                viewModel._isDetectorReady.value = false
                viewModel._isLoading.value = false
                return
            }

            // Reflect the manager's current readiness
            viewModel._isDetectorReady.value = viewModel.detectionManager?.isReady() ?: false
            viewModel._statistics.value = viewModel.detectionManager?.getStatistics()

            // Register callbacks
            viewModel.detectionManager?.onDetectionResult = { detection ->
                viewModel.updateDetections(detection)
            }
            // Both callbacks are registered before polling, so results that arrive while the
            // detector becomes ready still reach the view model.
            viewModel.detectionManager?.onMetricsUpdate = { metrics ->
                viewModel.updateMetrics(metrics)
            }

            // Poll until the detector is ready, up to maxRetries times
            var retries = 0
            val maxRetries = 10
            // Polls every 500 ms at most 10 times, so it waits about 5 seconds. If the detector is
            // still not ready, loading simply ends without an error message.
            while (retries < maxRetries && !viewModel._isDetectorReady.value) {
                kotlinx.coroutines.delay(500)
                val nowReady = viewModel.detectionManager?.isReady() ?: false
                viewModel._isDetectorReady.value = nowReady
                retries++
            }

            viewModel._isLoading.value = false

        } catch (e: Exception) {
            viewModel._errorMessage.value = "Failed to initialize AI Analyzer: ${e.message}"
            viewModel._isDetectorReady.value = false
            viewModel._isLoading.value = false
        }
    }

}
