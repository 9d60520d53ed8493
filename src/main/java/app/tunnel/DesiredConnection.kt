package app.tunnel

import app.settings.FilterSettings
import app.vpn.Server

/**
 * seq tells requests apart; a pending request with another seq supersedes the current one.
 */
data class DesiredConnection(val seq: Long, val server: Server, val options: FilterSettings, val reason: String?) {
    /** The switch code's name for [seq]. */
    val timestamp: Long get() = seq
}
