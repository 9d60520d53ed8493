// Stand-in for the app's native WireGuard runner (a JNI library that runs wireguard-go on the
// interface file descriptor of WireGuardVpnService). No native code is loaded: the runner checks
// and keeps what it is started with and reports whether it is running.
package com.valtavo.ralnora.vpn

import com.wireguard.config.Config
import routing.TunnelConfig

class WireGuardRunner {
    var fd: Int = -1
        private set
    var tunnelConfig: TunnelConfig? = null
        private set
    var config: Config? = null
        private set
    val isRunning: Boolean get() = config != null

    /**
     * Starts the engine on [fd]. [protect] is what keeps the engine's own UDP socket out of the
     * tunnel; the stand-in opens no socket, so it is not called. The config text must parse.
     */
    fun start(fd: Int, protect: (Int) -> Boolean, tunnelConfig: TunnelConfig, configText: String) {
        val parsed = Config.parse(configText.byteInputStream())
        this.fd = fd
        this.tunnelConfig = tunnelConfig
        this.config = parsed
    }

    fun stop() {
        fd = -1
        tunnelConfig = null
        config = null
    }
}
