package app.launcher

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface

/**
 * Reads this device's address off its network interfaces: kind 2 = first non-loopback IPv4
 * address, kind 6 = first IPv6 one; anything else the first address of either kind.
 * Returns null when none is up.
 */
fun AnalysisTask(kind: Int): () -> String? = {
    runCatching {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull {
                when (kind) {
                    2 -> it is Inet4Address
                    6 -> it is Inet6Address
                    else -> true
                }
            }?.hostAddress
    }.getOrNull()
}

/** Text of the status labels: the device address, or "" when there is none. */
fun loadStatusLabel(): String = AnalysisTask(2)() ?: ""
