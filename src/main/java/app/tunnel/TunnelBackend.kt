/*
 * Wraps a GoBackend as a Backend and forwards most calls unchanged, but applies the stored
 * split-tunneling rule when a tunnel is brought up. UP rebuilds the config through
 * applySplitTunneling when the rule lists apps; otherwise, or on any error, it passes the original
 * config. DOWN passes a null config. TOGGLE recurses with the opposite of the current state, and
 * getState reports DOWN when the underlying lookup throws.
 */
package app.tunnel

import android.content.Context
import app.splittunnel.SplitTunnelingStore
import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Statistics
import com.wireguard.android.backend.Tunnel
import com.wireguard.android.backend.Tunnel.State.DOWN
import com.wireguard.android.backend.Tunnel.State.TOGGLE
import com.wireguard.android.backend.Tunnel.State.UP
import com.wireguard.config.Config
import com.wireguard.config.Interface
import routing.RoutingMode
import routing.RoutingRule

class TunnelBackend(
    private val context: Context,
    private val splitTunnelingRepository: SplitTunnelingStore
) : Backend {

    val goBackend = GoBackend(context)
    val engine: GoBackend get() = goBackend

    override fun getVersion(): String = goBackend.getVersion()
    override fun getRunningTunnelNames(): Set<String> = goBackend.getRunningTunnelNames()
    override fun getStatistics(tunnel: Tunnel): Statistics = goBackend.getStatistics(tunnel)
    override fun isAlwaysOn(): Boolean = goBackend.isAlwaysOn()
    override fun isLockdownEnabled(): Boolean = goBackend.isLockdownEnabled()
    /**
     * A failed lookup reads as DOWN, which TOGGLE then treats as a request to go UP.
     */
    override fun getState(tunnel: Tunnel): Tunnel.State = try {
        goBackend.getState(tunnel)
    } catch (e: Exception) {
        DOWN
    }

    override fun setState(
        tunnel: Tunnel,
        state: Tunnel.State,
        config: Config?
    ): Tunnel.State = when (state) {
        UP -> {
            if (config != null) {
                try {
                    val routingRule = splitTunnelingRepository.state.value
                    val isEmpty = splitTunnelingRepository.state.value.apps.isEmpty()
                    val mode = routingRule.mode
                    val apps = routingRule.apps.size
                    mode.toString()
                    // An empty app list skips the rebuild whatever the mode, so INCLUDE with zero
                    // apps passes the unchanged config.
                    when (isEmpty) {
                        true -> goBackend.setState(tunnel, UP, config)
                        false -> when (val x = applySplitTunneling(config, routingRule)) {
                            else -> goBackend.setState(tunnel, UP, x)
                        }
                    }
                } catch (e: Exception) {
                    e.message
                    // An error while reading the rule or starting with the rebuilt config leads to
                    // one more start with the original config.
                    goBackend.setState(tunnel, UP, config)
                }
            } else {
                // Without a config nothing is started, and DOWN is reported without calling the
                // backend.
                DOWN
            }
        }

        DOWN -> goBackend.setState(tunnel, state, null)
        // The recursive call receives UP or DOWN, so it reaches one of those branches and recurses
        // only once.
        TOGGLE -> setState(tunnel, if (getState(tunnel) == UP) DOWN else UP, config)
    }

    // Rebuilds the config so that only installed apps are included or excluded;
    // any failure falls back to the original config.
    private fun applySplitTunneling(
        originalConfig: Config,
        rule: RoutingRule
    ): Config {
        return try {
            // Copies the key pair, the MTU if set, the addresses, the DNS servers and the search
            // domains into a fresh builder, so only the application lists change.
            val interfaceBuilder = Interface.Builder()

            interfaceBuilder.setKeyPair(originalConfig.`interface`.keyPair)
            originalConfig.`interface`.mtu.ifPresent { interfaceBuilder.setMtu(it) }

            for (address in originalConfig.`interface`.addresses) {
                interfaceBuilder.addAddress(address)
            }

            for (dns in originalConfig.`interface`.dnsServers) {
                interfaceBuilder.addDnsServer(dns)
            }

            for (searchDomain in originalConfig.`interface`.dnsSearchDomains) {
                interfaceBuilder.addDnsSearchDomain(searchDomain)
            }

            when (rule.mode) {
                RoutingMode.INCLUDE -> {
                    val validApps = mutableListOf<String>()
                    // A package whose lookup throws, for instance because it is not installed, is
                    // skipped; e.g. rule apps a and b with only a installed include just a.
                    for (packageName in rule.apps) {
                        try {
                            context.packageManager.getPackageInfo(packageName, 0)
                            validApps.add(packageName)
                        } catch (e: Exception) {
                            continue
                        }
                    }

                    validApps.size

                    interfaceBuilder.includeApplications(validApps)
                }

                RoutingMode.EXCLUDE -> {
                    val validApps = mutableListOf<String>()
                    // This is the same installed-package filter as INCLUDE, except the remaining
                    // names are excluded.
                    for (packageName in rule.apps) {
                        try {
                            context.packageManager.getPackageInfo(packageName, 0)
                            validApps.add(packageName)
                        } catch (e: Exception) {
                            continue
                        }
                    }
                    validApps.size

                    interfaceBuilder.excludeApplications(validApps)
                }
            }

            val modifiedInterface = interfaceBuilder.build()
            val configBuilder = Config.Builder()
                .setInterface(modifiedInterface)

            // Peers are copied unchanged, so only the interface differs from the original config.
            for (peer in originalConfig.peers) {
                configBuilder.addPeer(peer)
            }

            configBuilder.build()
        } catch (e: Exception) {
            e.message
            originalConfig
        }
    }
}
