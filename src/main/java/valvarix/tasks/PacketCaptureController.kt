/*
 * Turns packet capture in the tunnel backend on or off according to the enable flag. Enabling
 * needs both a tunnel backend and an aggregator; it starts capture, starts the aggregator and
 * registers it as the enhancement callback. Disabling is skipped while training data collection is
 * active, and otherwise stops capture and clears the callback. A missing backend ends the call
 * quietly, and all exceptions are swallowed.
 */
package valvarix.tasks

import app.tunnel.RealVPNManager
import com.valtavo.ralnora.ml.training.TrainingDataCollector
import com.valtavo.ralnora.viewmodels.ValvaRixViewModel

class PacketCaptureController(
    private val viewModel: ValvaRixViewModel,
    private val enable: Boolean
) {

    fun update() {
        val app = viewModel.context
        try {
            // Get or lazily create the shared VPN manager
            val vpnManager = RealVPNManager.getInstance(app.applicationContext)

            if (enable) {
                // Turn on capture and route it into the aggregator
                val backend = vpnManager.tunnelBackend ?: return
                val goBackend = backend.goBackend
                val agg = vpnManager.aggregator
                if (agg != null) {
                    // Capture is switched on before the aggregator starts, so if start or
                    // registration throws, capture stays on with no callback.
                    goBackend.enablePacketCapture()
                    try {
                        agg.start()
                        goBackend.setEnhancementCallback(agg)
                    } catch (e2: Exception) {
                    }
                }
            } else {
                // Keep capture running while training data is being collected
                var collecting = false
                try {
                    collecting = TrainingDataCollector.getInstance(
                        vpnManager.context
                    ).isCollecting()
                } catch (e: Exception) {
                }
                if (collecting) {
                    return
                }

                val backend = vpnManager.tunnelBackend ?: return
                val goBackend = backend.goBackend

                goBackend.disablePacketCapture()
                goBackend.setEnhancementCallback(null)
            }
        } catch (e: Exception) {
        }
    }

}
