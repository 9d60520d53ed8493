/*
 * Process-wide latency cache, keyed by server id, that LatencyProbe reads and refreshes.
 */
package app.vpn2;

import java.util.concurrent.ConcurrentHashMap;

public abstract class PingCache {
    public static boolean cacheEnabled;
    public static final ConcurrentHashMap<String, PingResult> latencyCache = new ConcurrentHashMap<>();
}
