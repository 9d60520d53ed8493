package app.tunnel

/**
 * Snapshot of session state; every field but hasActiveSession may be null.
 */
data class SessionParams(val hasActiveSession: Boolean, val publicKey: String?, val locationId: String?, val clientIP: String?)
