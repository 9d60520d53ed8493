package app.vpn2

/**
 * Status of a speed test: one sealed type that callers reach under several names (DeviceState,
 * ButtonColors2, SpeedTestStatus, the *StatusState objects, ErrorState). The Java files
 * DeviceStatusKind (three field-less constants), ErrorStatusState, ActiveStatusState,
 * StoppedStatusState and IdleStatusState were the lowered forms of the objects below.
 */
sealed class DeviceStatusKind {
    object Idle : DeviceStatusKind()
    object Starting : DeviceStatusKind()
    object Ping : DeviceStatusKind()
    object Download : DeviceStatusKind()
    object Upload : DeviceStatusKind()
    object Completed : DeviceStatusKind()
    object Stopping : DeviceStatusKind()

    /**
     * Printed as "Error(message=...)".
     */
    data class Error(val message: String) : DeviceStatusKind() {
        override fun toString(): String = "Error(message=$message)"
    }

    companion object {
        // Names the button dispatch (AuthActions), the run coroutine and the controller use.
        val Off: DeviceStatusKind get() = Idle
        val On: DeviceStatusKind get() = Starting
        val Running: DeviceStatusKind get() = Starting
        val Checking: DeviceStatusKind get() = Starting
        val IDLE: DeviceStatusKind get() = Idle
        val PING: DeviceStatusKind get() = Ping
    }
}

typealias DeviceState = DeviceStatusKind
typealias ButtonColors2 = DeviceStatusKind
typealias SpeedTestStatus = DeviceStatusKind
typealias ErrorStatusState = DeviceStatusKind.Ping
typealias ActiveStatusState = DeviceStatusKind.Download
typealias StoppedStatusState = DeviceStatusKind.Upload
typealias IdleStatusState = DeviceStatusKind.Completed
typealias SpeedTestComplete = DeviceStatusKind.Completed
