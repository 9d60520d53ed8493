package app.vpn

/** A protection mode that was on during a session, by name (e.g. "Ad Block"). */
data class SecurityMode(val modeName: String)
