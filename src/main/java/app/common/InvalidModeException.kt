package app.common

/** Thrown when a page/mode switch meets a value it has no branch for; [mode] names the switch. */
class InvalidModeException(val mode: Int) : IllegalStateException("Invalid mode: $mode")
