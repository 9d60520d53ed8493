/*
 * Pairs a connection mode with its app package list and an enabled flag.
 */
package app.tunnel

data class SplitTunnelingConfig(
    val mode: ConnectionMode,
    val appPackages: List<String>,
    val isEnabled: Boolean
)
