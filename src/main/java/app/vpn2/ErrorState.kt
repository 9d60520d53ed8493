package app.vpn2

/**
 * Printed as "Error(message=...)" instead of the data class default name: it is the status type's
 * Error case (SpeedTestStatus.Error).
 */
typealias ErrorState = SpeedTestStatus.Error
