package app.vpn2

/**
 * Printed as "Error(message=...)" instead of the data class default name.
 */
data class ErrorState(val message: String) : DeviceState() {
    override fun toString(): String = "Error(message=$message)"
}
