/*
 * Runs a WireGuard tunnel inside an Android VpnService and splits traffic per app through the
 * builder's allowed and disallowed application lists. onStartCommand reads the tunnel settings
 * from intent extras, turns them into a RoutingRule, a TunnelConfig and a route list with the
 * companion helpers, cleans the pasted config text and passes everything to establishTunnel.
 * establishTunnel first tears down any earlier tunnel, then establishes the interface and starts a
 * WireGuardRunner on its file descriptor, giving it a callback that protects its sockets from the
 * tunnel. The active flag, descriptor and runner live in the companion object, and stopTunnel
 * clears all three and stops the service on a stop request, on revoke and after any setup failure.
 */
package com.valtavo.ralnora.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.app.NotificationCompat
import com.valtavo.ralnora.MainActivity
import com.valtavo.ralnora.R
import com.wireguard.config.BadConfigException
import java.net.InetAddress
import routing.ConnectionConfig
import routing.Ipv6Cidr
import routing.Route
import routing.RoutingMode
import routing.RoutingRule
import routing.TunnelConfig

/**
 * Native WireGuard VPN Service with app-level split tunneling.
 * Uses VpnService configuration rules to implement split tunneling.
 *
 * - INCLUDE mode: Only listed apps route through VPN (all others bypass)
 * - EXCLUDE mode: All apps route through VPN except listed apps
 */
class WireGuardVpnService : VpnService() {
    companion object {
        /**
         * Set only once the runner has started, and start requests are ignored while it is true.
         */
        var tunnelActive = false
        var tunnelDescriptor: ParcelFileDescriptor? = null
        var tunnelRunner: WireGuardRunner? = null

        fun createTunnelConfig(
            ipv4Cidr: String?,
            ipv6Cidr: String?,
            mtu: Int,
            dns: List<String>
        ): TunnelConfig {
            val ipv4List = ipv4Cidr?.let {
                val (addr, prefix) = it.split("/", limit = 2)
                listOf(ConnectionConfig(addr, prefix.toInt()))
            }.orEmpty()

            val ipv6List = ipv6Cidr?.let {
                val (addr, prefix) = it.split("/", limit = 2)
                listOf(Ipv6Cidr(addr, prefix.toInt()))
            }.orEmpty()

            return TunnelConfig(
                ipv4 = ipv4List,
                ipv6 = ipv6List,
                mtu = mtu,
                dns = dns,
            )
        }

        fun buildRoutes(includeRoutes: List<String>, fullTunnel: Boolean): ArrayList<Route> {
            val routes = ArrayList<Route>()
            if (fullTunnel) {
                routes.add(Route("0.0.0.0", 0))
                routes.add(Route("::", 0))
            }
            includeRoutes.forEach { route ->
                val (addr, prefix) = route.split("/", limit = 2)
                routes.add(Route(addr, prefix.toInt()))
            }
            return routes
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.action
        // A null intent, as the system sends when it restarts a sticky service, returns at once
        // and does nothing.
        val action = intent?.action ?: return START_STICKY
        when (action) {
            "start_tunnel" -> {
                try {
                    // A failure to enter the foreground here is swallowed, and tunnel setup still
                    // goes ahead.
                    startForeground(1, buildNotification())
                } catch (e: Exception) {
                    e.message
                }

                if (!tunnelActive) {
                    try {
                        val configText = intent.getStringExtra("config_text") ?: ""
                        intent.getStringExtra("session_name")
                        // Defaults when extras are absent: MTU 1420, full tunnel on, split mode
                        // EXCLUDE with no packages.
                        val mtu = intent.getIntExtra("mtu", 1420)
                        val ipv4Cidr = intent.getStringExtra("ipv4_cidr")
                        val ipv6Cidr = intent.getStringExtra("ipv6_cidr")
                        val dnsServers = intent.getStringArrayExtra("dns_servers")?.toList().orEmpty()
                        val fullTunnel = intent.getBooleanExtra("full_tunnel", true)
                        val includeRoutes = intent.getStringArrayExtra("include_routes")?.toList().orEmpty()

                        val splitMode = intent.getStringExtra("split_mode") ?: "EXCLUDE"
                        val splitPackages = intent.getStringArrayExtra("split_packages")?.toList().orEmpty()

                        // Any split mode other than "INCLUDE" or "EXCLUDE" falls back to EXCLUDE.
                        val mode = when (splitMode) {
                            "INCLUDE" -> RoutingMode.INCLUDE
                            "EXCLUDE" -> RoutingMode.EXCLUDE
                            else -> RoutingMode.EXCLUDE
                        }

                        val rule = RoutingRule(mode, splitPackages.toSet())
                        val tunnelConfig = createTunnelConfig(ipv4Cidr, ipv6Cidr, mtu, dnsServers)
                        val routes = buildRoutes(includeRoutes, fullTunnel)

                        // This check runs after the CIDR and route parsing, so a malformed CIDR
                        // fails before a blank config is reported; both end in the generic catch
                        // below.
                        if (configText.isBlank()) {
                            throw IllegalArgumentException("WireGuard config text is empty")
                        }

                        // Clean up pasted config text line by line
                        val normalizedConfig = configText.lineSequence()
                            .map { it.replace("\uFEFF", "") }
                            .map { it.replace("\u200B", "") }
                            .map { it.replace('\u00A0', ' ') }
                            .map { it.replace('\t', ' ') }
                            .map { it.trim() }
                            .joinToString("\n")

                        establishTunnel(rule, tunnelConfig, routes, normalizedConfig)
                    } catch (e: BadConfigException) {
                        Log.e("WireGuardVpnService", "Invalid WireGuard config", e)
                        stopSelf()
                    } catch (e: Exception) {
                        Log.e("WireGuardVpnService", "Failed to start tunnel", e)
                        stopSelf()
                    }
                }
            }
            "stop_tunnel" -> stopTunnel()
        }
        return START_STICKY
    }

    fun establishTunnel(
        routingRule: RoutingRule,
        tunnelConfig: TunnelConfig,
        routes: ArrayList<Route>,
        configText: String
    ) {
        routingRule.packages.size
        routingRule.mode.toString()
        try {
            // stopTunnel also leaves the foreground state, which is why the notification is posted
            // again once the runner starts.
            stopTunnel()

            val builder = Builder().apply {
                setSession("WireGuard")
                // The MTU is clamped to 1280..1420, so 1500 becomes 1420, 1000 becomes 1280 and
                // the default 1420 is kept.
                setMtu(tunnelConfig.mtu.coerceIn(1280, 1420))

                // An address that cannot be parsed makes getByName throw, which the outer catch
                // handles.
                tunnelConfig.ipv4.forEach { addAddress(InetAddress.getByName(it.addr), it.prefix) }
                tunnelConfig.ipv6.forEach { addAddress(InetAddress.getByName(it.addr), it.prefix) }
                tunnelConfig.dns.forEach { addDnsServer(InetAddress.getByName(it)) }
                emptyList<String>().firstOrNull()
                    ?.let { addSearchDomain(it) }

                routes.forEach { addRoute(InetAddress.getByName(it.addr), it.prefix) }

                when (routingRule.mode) {
                    RoutingMode.INCLUDE -> {
                        routingRule.packages.size
                        routingRule.packages.isEmpty()
                    }
                    RoutingMode.EXCLUDE -> routingRule.packages.size
                }

                routingRule.mode.toString()
                routingRule.packages.toString()

                when (routingRule.mode) {
                    RoutingMode.INCLUDE -> {
                        // Packages that are not installed are skipped; if none are added, the
                        // builder applies the VPN to every app, so an empty INCLUDE list routes
                        // all apps through the tunnel.
                        routingRule.packages.forEach { pkg ->
                            try {
                                addAllowedApplication(pkg)
                            } catch (e: PackageManager.NameNotFoundException) {
                                // Skip packages that are not installed
                            }
                        }
                    }
                    RoutingMode.EXCLUDE -> {
                        routingRule.packages.forEach { pkg ->
                            try {
                                addDisallowedApplication(pkg)
                            } catch (e: PackageManager.NameNotFoundException) {
                                // Skip packages that are not installed
                            }
                        }
                        // In EXCLUDE mode this app's own traffic is also kept out of the tunnel,
                        // and a failure to exclude it is ignored.
                        runCatching {
                            addDisallowedApplication(packageName)
                        }
                    }
                }
            }

            // A null result means the interface could not be created, and it is turned into an
            // exception so the outer catch cleans up.
            tunnelDescriptor = builder.establish() ?: throw IllegalStateException("Failed to establish VPN")

            // Use embedded WireGuard library
            try {
                val runner = WireGuardRunner()
                val fd = tunnelDescriptor!!.fd
                // protect(socket) keeps the runner's own sockets off the tunnel, so its traffic to
                // the peer does not loop back into the interface.
                runner.start(fd, { socket: Int -> protect(socket) }, tunnelConfig, configText)
                tunnelRunner = runner
                // The active flag and runner reference are published only after start returns
                // without error.
                tunnelActive = true
                startForeground(1, buildNotification())
            } catch (e: UnsatisfiedLinkError) {
                stopTunnel()
                throw IllegalStateException("WireGuard JNI not available - cannot use split tunneling", e)
            }
        } catch (e: Exception) {
            e.message
            stopTunnel()
            throw e
        }
    }

    /**
     * Each teardown step swallows its own failure so the later steps still run; the runner stops
     * before the descriptor is closed. With nothing running, the null checks skip straight to
     * resetting state and stopping the service.
     */
    fun stopTunnel() {
        try {
            tunnelRunner?.let { runner ->
                runCatching { runner.stop() }.exceptionOrNull()?.message
            }
        } catch (t: Throwable) {
            t.message
        }
        tunnelRunner = null
        try {
            tunnelDescriptor?.close()
        } catch (t: Throwable) {
            t.message
        }
        tunnelDescriptor = null
        tunnelActive = false
        stopForeground(true)
        stopSelf()
    }

    /**
     * Called when the system takes the VPN away from this app; the tunnel state is cleared the
     * same way as on an explicit stop.
     */
    override fun onRevoke() {
        stopTunnel()
    }

    fun buildNotification(): Notification {
        // The channel is registered on every call, so the notification always has a channel,
        // whichever method calls this first.
        val channel = NotificationChannel(
            "wireguard_vpn_channel",
            "WireGuard VPN",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "WireGuard VPN connection"
            setShowBadge(false)
            enableLights(false)
            enableVibration(false)
            setSound(null, null)
        }
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager?.createNotificationChannel(channel)

        val intent = Intent(this, com.valtavo.ralnora.MainActivity::class.java).apply {
            // The flags clear any existing task, so tapping the notification opens MainActivity in
            // a fresh task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(this, "wireguard_vpn_channel")
            .setContentTitle("WireGuard VPN")
            .setContentText("Connected with split tunneling")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }
}
