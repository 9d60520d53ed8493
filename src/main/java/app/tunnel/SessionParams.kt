package app.tunnel

/**
 * Snapshot of session state; every field but hasActiveSession may be null.
 */
data class SessionParams(val hasActiveSession: Boolean, val publicKey: String?, val locationId: String?, val clientIP: String?){
    /** Names the disconnect code reads for the same values. */
    val clientId: String? get() = publicKey
    val sessionId: String? get() = locationId
    val serverId: String? get() = locationId
    val authToken: String? get() = clientIP
    val hasSession: Boolean get() = hasActiveSession
}

/** The disconnect code's names for the same session snapshot. */
typealias DisconnectInfo = SessionParams
typealias ConnectionConfig = SessionParams
