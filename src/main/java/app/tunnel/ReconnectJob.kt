package app.tunnel

/**
 * Any failure from queryVpnState is swallowed; nothing is returned.
 */
suspend fun VpnConnection.RECONNECT_JOB() {
    runCatching { queryVpnState() }
}
