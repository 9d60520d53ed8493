// Stand-in for com.wireguard.android.backend.GoBackend (wireguard-android "tunnel" library) as this
// app links to it: the published class needs the native wg-go library built for Android ABIs, and
// the app calls packet-capture members (enablePacketCapture, disablePacketCapture,
// setEnhancementCallback) that only its own build of the engine had. No device-level VPN is made:
// the stand-in keeps each tunnel's state and config, counts the bytes of the packets handed to it,
// and gives those packets, parsed and attributed, to the enhancement callback while capture is on.
package com.wireguard.android.backend

import android.content.Context
import com.wireguard.config.Config

class GoBackend(context: Context) : Backend {
    private val appContext: Context = context.applicationContext ?: context
    private val states = HashMap<String, Tunnel.State>()
    private val configs = HashMap<String, Config>()
    private val rxBytes = HashMap<String, Long>()
    private val txBytes = HashMap<String, Long>()

    @Volatile
    var isPacketCaptureEnabled = false
        private set

    @Volatile
    private var enhancementCallback: PacketEnhancementCallback? = null
    private val uidMapper: TrafficUidMapper by lazy { TrafficUidMapper(appContext) }

    /** Config the named tunnel was last brought up with, or null while it is down. */
    @Synchronized
    fun getConfig(tunnelName: String): Config? = configs[tunnelName]

    @Synchronized
    override fun getRunningTunnelNames(): Set<String> =
        states.filterValues { it == Tunnel.State.UP }.keys.toSet()

    @Synchronized
    override fun getState(tunnel: Tunnel): Tunnel.State = states[tunnel.name] ?: Tunnel.State.DOWN

    @Synchronized
    override fun getStatistics(tunnel: Tunnel): Statistics {
        val stats = Statistics()
        val config = configs[tunnel.name] ?: return stats
        for (peer in config.peers) {
            stats.add(peer.publicKey, rxBytes[tunnel.name] ?: 0L, txBytes[tunnel.name] ?: 0L, 0L)
        }
        return stats
    }

    override fun getVersion(): String = "stand-in"

    override fun isAlwaysOn(): Boolean = false

    override fun isLockdownEnabled(): Boolean = false

    override fun setState(tunnel: Tunnel, state: Tunnel.State, config: Config?): Tunnel.State {
        val name = tunnel.name
        val newState = synchronized(this) {
            val current = states[name] ?: Tunnel.State.DOWN
            val target = if (state == Tunnel.State.TOGGLE) {
                if (current == Tunnel.State.UP) Tunnel.State.DOWN else Tunnel.State.UP
            } else state
            if (target == Tunnel.State.UP) {
                val cfg = config ?: configs[name]
                    ?: throw IllegalStateException("Cannot bring up tunnel $name without a config")
                configs[name] = cfg
                rxBytes[name] = 0L
                txBytes[name] = 0L
            } else {
                configs.remove(name)
            }
            states[name] = target
            if (current == target) null else target
        }
        if (newState != null) tunnel.onStateChange(newState)
        return states[name] ?: Tunnel.State.DOWN
    }

    fun enablePacketCapture() {
        isPacketCaptureEnabled = true
    }

    fun disablePacketCapture() {
        isPacketCaptureEnabled = false
    }

    fun setEnhancementCallback(callback: PacketEnhancementCallback?) {
        enhancementCallback = callback
    }

    /**
     * A packet passing the named tunnel ([outgoing] = sent by the device). It is counted while the
     * tunnel is up and, while capture is on, parsed and handed to the enhancement callback.
     * Returns false when the tunnel is down and the packet does not pass.
     */
    fun handlePacket(tunnelName: String, buffer: ByteArray, length: Int, outgoing: Boolean): Boolean {
        synchronized(this) {
            if (states[tunnelName] != Tunnel.State.UP) return false
            val counts = if (outgoing) txBytes else rxBytes
            counts[tunnelName] = (counts[tunnelName] ?: 0L) + length
        }
        val callback = enhancementCallback
        if (isPacketCaptureEnabled && callback != null) {
            val info = PacketParser.parse(buffer, length) ?: return true
            callback.onPacketEnhanced(uidMapper.enhanceTrafficData(info))
        }
        return true
    }

    /** The system VpnService the published backend runs its interface in; unused by the stand-in. */
    class VpnService : android.net.VpnService()
}
