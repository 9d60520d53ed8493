package app.vpn2

/**
 * Status of a speed test. The Java files DeviceStatusKind (three field-less constants),
 * ErrorStatusState, ActiveStatusState, StoppedStatusState and IdleStatusState were the lowered
 * forms of the objects below.
 */
sealed class SpeedTestStatus {
    object Idle : SpeedTestStatus()
    object Starting : SpeedTestStatus()
    object Ping : SpeedTestStatus()
    object Download : SpeedTestStatus()
    object Upload : SpeedTestStatus()
    object Completed : SpeedTestStatus()
    object Stopping : SpeedTestStatus()

    /**
     * Printed as "Error(message=...)".
     */
    data class Error(val message: String) : SpeedTestStatus() {
        override fun toString(): String = "Error(message=$message)"
    }
}
