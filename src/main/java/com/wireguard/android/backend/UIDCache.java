package com.wireguard.android.backend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Trace;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches connection owner UIDs keyed by tuple string. Two threads missing the same key may both
 * look it up, and the last put wins.
 */
public class UIDCache {
    
    private static final long TCP_TTL_MS = 60 * 1000;  // 60 seconds
    private static final long UDP_TTL_MS = 12 * 1000;  // 12 seconds
    
    private final ConcurrentHashMap<String, CacheEntry> cache = new ConcurrentHashMap<>();
    private final ConnectivityManager connectivityManager;
    
    public static class CacheEntry {
        final int uid;
        final long expiresAt;
        
        public CacheEntry(int uid, long ttlMs) {
            this.uid = uid;
            // Expiry uses wall-clock time fixed at creation, so a clock change shifts it.
            this.expiresAt = System.currentTimeMillis() + ttlMs;
        }
        
        public boolean isExpired() {
            // The check is strictly greater-than, so an entry is still valid at exactly expiresAt.
            return System.currentTimeMillis() > expiresAt;
        }
    }
    
    public UIDCache(Context context) {
        this.connectivityManager = context.getSystemService(ConnectivityManager.class);
    }
    
    /**
     * Get UID for a connection tuple with expiration-based caching.
     * 
     * @param localIP Local IP address
     * @param localPort Local port
     * @param remoteIP Remote IP address  
     * @param remotePort Remote port
     * @param protocol "TCP" or "UDP"
     * @return UID value, or -1 if lookup failed
     */
    public int getUID(String localIP, int localPort, String remoteIP, int remotePort, String protocol) {
        Trace.beginSection("uid:resolution");
        try {
            String key = makeKey(localIP, localPort, remoteIP, remotePort, protocol);
            
            Trace.beginSection("uid:cache-lookup");
            CacheEntry entry;
            try {
                entry = cache.get(key);
            } finally {
                Trace.endSection();
            }
            
            // Expired entries are not removed here. They stay until they are overwritten or
            // cleanExpired runs.
            if (entry != null && !entry.isExpired()) {
                return entry.uid;  // Return cached UID
            }
            
            
            Trace.beginSection("uid:connectivity-manager");
            int uid;
            try {
                uid = lookupUID(localIP, localPort, remoteIP, remotePort, protocol);
            } finally {
                Trace.endSection();
            }
            
            // Only app UIDs (>= 10000) are cached
            if (uid >= 10000) {
                Trace.beginSection("uid:cache-storage");
                try {
                    long ttl = protocol.equals("TCP") ? TCP_TTL_MS : UDP_TTL_MS;
                    cache.put(key, new CacheEntry(uid, ttl));
                } finally {
                    Trace.endSection();
                }
            }
            
            return uid;
        } finally {
            Trace.endSection();
        }
    }
    
    /**
     * Clean expired cache entries.
     */
    public void cleanExpired() {
        // getUID never removes entries, so this must be called for the map to shrink.
        cache.entrySet().removeIf(entry -> entry.getValue().isExpired());
    }
    
    /**
     * Lookup UID using ConnectivityManager.
     */
    private int lookupUID(String localIP, int localPort, String remoteIP, int remotePort, String protocol) {
        try {
            // Map protocol string to IP protocol number
            // ConnectivityManager.getConnectionOwnerUid() requires numeric protocol
            int protocolNum = protocol.equals("TCP") ? 6 :
                            protocol.equals("UDP") ? 17 :
                            0;
            
            InetSocketAddress local = new InetSocketAddress(localIP, localPort);
            InetSocketAddress remote = new InetSocketAddress(remoteIP, remotePort);
            return connectivityManager.getConnectionOwnerUid(protocolNum, local, remote);
        } catch (Exception e) {
            // Every exception, including SecurityException, becomes -1.
            return -1;
        }
    }
    
    /**
     * Create cache key from connection tuple.
     */
    private String makeKey(String localIP, int localPort, String remoteIP, int remotePort, String protocol) {
        return localIP + ":" + localPort + "-" + remoteIP + ":" + remotePort + "-" + protocol;
    }
}
