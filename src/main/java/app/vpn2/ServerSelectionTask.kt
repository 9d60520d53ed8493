package app.vpn2

import android.os.Build
import android.os.Trace
import app.launcher.TraceScope
import vpn.ServerRegistry
import vpn.SpeedTestSettings
import java.net.InetSocketAddress
import java.net.Socket

class ServerSelectionTask(
    private val owner: SpeedTestController
) {
    suspend fun selectServer() {
        val traceScope = TraceScope
        try { Trace.beginSection("SpeedTest:ServerSelection") } catch (e: Exception) {}
        try {
            val settings: SpeedTestSettings = ServerRegistry.settings.value
            // Stored before the probe, so it is kept even when selection throws.
            owner.preferences = settings
            val host = settings.primaryBaseUrl
            // Host and port both come from the settings (ServerRegistry).
            val latencyMs = measureLatencyToServer(host, settings.port)
            // Only the -1 of an unreachable server is a failure; a near (loopback or LAN) server
            // can connect in under a millisecond, which measures 0.
            if (latencyMs < 0L) {
                throw Exception("No available speed test servers. Check your internet connection and server configuration.")
            }
            owner.serverUrl = host
            // Trace.setCounter needs API 29. Tracing errors are swallowed so they never fail
            // selection.
            try { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Trace.setCounter("SpeedTest.ServerLatencyMs", latencyMs.toInt().toLong()) } catch (e: Exception) {}
        } finally {
            traceScope.endSection()
        }
    }

    // Returns the TCP connect time in milliseconds, or -1 when the server is unreachable
    @Suppress("SameParameterValue", "RedundantSuspendModifier")
    private suspend fun measureLatencyToServer(server: String, port: Int): Long {
        return try {
            // The start time is taken before the address is built, so host name resolution is
            // included in the result.
            val start = System.currentTimeMillis()
            Socket().use { socket ->
                socket.tcpNoDelay = true
                // Connect waits at most 5000 ms. A timeout returns -1.
                socket.connect(InetSocketAddress(server, port), 5000)
            }
            System.currentTimeMillis() - start
        } catch (e: Exception) {
            e.message
            -1L
        }
    }

}
