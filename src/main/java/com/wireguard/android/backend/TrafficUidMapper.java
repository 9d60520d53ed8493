/*
 * Turns a parsed packet into an enriched record. extractConnection decides which endpoint belongs
 * to the device and builds a connection tuple. getUidForConnection resolves the owning UID, first
 * through UIDCache and then through ConnectivityManager.getConnectionOwnerUid. getAppInfo turns
 * that UID into a package name and label. The set of local tunnel IPs filled by
 * setVpnInterfaceAddresses is shared by both direction checks; while it is empty, direction falls
 * back to the 10.77. prefix heuristic.
 */
package com.wireguard.android.backend;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.system.OsConstants;

import com.wireguard.config.InetNetwork;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Maps traffic data to Android application UIDs and names.
 * 
 * Uses Android's ConnectivityManager to find the UID that owns
 * a connection.
 * 
 * Android API 29+ (Android 10)
 */
public final class TrafficUidMapper {
    
    private static final String TAG = "TrafficUidMapper";
    
    /**
     * Consulted before connectivityManager; it also wraps its own getConnectionOwnerUid lookup and
     * caches only app UIDs.
     */
    private final UIDCache uidCache;
    private final ConnectivityManager connectivityManager;
    /**
     * Host-address strings of the tunnel's own addresses, matched by exact string equality against
     * packet source and destination IPs.
     */
    private final Set<String> localTunIps = new HashSet<String>();
    private final PackageManager packageManager;
    
    public TrafficUidMapper(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.packageManager = context.getPackageManager();
        this.uidCache = new UIDCache(context);
    }
    
    /**
     * No-op; UID cache entries expire on their own.
     */
    public void clearCache() {
    }
    
    /**
     * Get cache statistics for debugging.
     */
    public String getCacheStats() {
        return "UIDCache active (expiration-based cleanup)";
    }
    
    /**
     * Set local tunnel IPs from config.
     */
    public void setVpnInterfaceAddresses(Set<InetNetwork> vpnAddresses) {
        // Replaces the whole set, so addresses from an earlier configuration do not keep matching.
        localTunIps.clear();
        
        for (InetNetwork network : vpnAddresses) {
            InetAddress address = network.getAddress();
            if (address != null) {
                String hostAddress = address.getHostAddress();
                if (hostAddress != null && !hostAddress.isEmpty()) {
                    localTunIps.add(hostAddress);
                }
            }
        }
        
        if (!localTunIps.isEmpty()) {
            Objects.toString(localTunIps);
        }
    }

    private boolean isTunIp(String ip) {
        return localTunIps.contains(ip);
    }
    
    private boolean isTunnelDns(String ip) {
        // Tunnel DNS IP range: 10.77.x.1 - 10.77.x.10
        if (!ip.startsWith("10.77.")) {
            return false;
        }
        
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return false;
        }
        
        try {
            int lastOctet = Integer.parseInt(parts[3]);
            return lastOctet >= 1 && lastOctet <= 10;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    /**
     * Also matches the DNS range, so callers pair it with !isTunnelDns to mean "a device address".
     */
    private boolean looksLikeDeviceTun(String ip) {
        // Device's tunnel IP subnet
        return ip.startsWith("10.77.");
    }
    
    /**
     * Names produced by PacketParser resolve through ProtocolNames, e.g. "ICMPv6" normalizes to
     * ICMPV6 and gives 58. "UNKNOWN(47)" is neither a known name nor a number, so it ends here as
     * -1.
     */
    private int safeParseProtocol(String proto) {
        // First try using ProtocolNames utility for common protocols
        Integer protoNum = ProtocolNames.toNumber(proto);
        if (protoNum != null) {
            return protoNum;
        }
        
        // Fallback for TCP and UDP
        String p = proto.trim().toUpperCase(Locale.US);
        if ("TCP".equals(p)) return OsConstants.IPPROTO_TCP;
        if ("UDP".equals(p)) return OsConstants.IPPROTO_UDP;
        return -1;
    }
    
    private boolean supportsOwnerUid(int protocol) {
        // Only TCP and UDP support owner UID via ConnectivityManager
        // ICMP, IGMP, etc. do not have UIDs
        return protocol == OsConstants.IPPROTO_TCP || protocol == OsConstants.IPPROTO_UDP;
    }
    
    /**
     * Direction is settled by the first rule that separates the two endpoints. First comes
     * membership in localTunIps, then the 10.77. prefix excluding DNS addresses, and otherwise the
     * packet is treated as outgoing.
     */
    public ConnectionTuple extractConnection(PacketInfo packet) {
        int protocol = safeParseProtocol(packet.protocol);
        
        String localAddr;
        int localPort;
        String remoteAddr;
        int remotePort;
        
        boolean srcIsTun = isTunIp(packet.srcIP);
        boolean dstIsTun = isTunIp(packet.dstIP);
        
        boolean decided = false;
        // Treated as outgoing unless the addresses show otherwise
        boolean isOutgoing = true;
        
        if (srcIsTun && !dstIsTun) {
            isOutgoing = true;
            decided = true;
        } else if (!srcIsTun && dstIsTun) {
            isOutgoing = false;
            decided = true;
        }
        
        if (!decided) {
            boolean srcShouldTun = looksLikeDeviceTun(packet.srcIP) && !isTunnelDns(packet.srcIP);
            boolean dstShouldTun = looksLikeDeviceTun(packet.dstIP) && !isTunnelDns(packet.dstIP);
            
            if (srcShouldTun != dstShouldTun) {
                isOutgoing = srcShouldTun;
                decided = true;
            }
        }
        
        looksLikeDeviceTun(packet.srcIP);
        looksLikeDeviceTun(packet.dstIP);
        
        // Extract the connection tuple (5-tuple identifies a unique connection)
        if (isOutgoing) {
            localAddr = packet.srcIP;
            localPort = packet.srcPort;
            remoteAddr = packet.dstIP;
            remotePort = packet.dstPort;
        } else {
            localAddr = packet.dstIP;
            localPort = packet.dstPort;
            remoteAddr = packet.srcIP;
            remotePort = packet.srcPort;
        }
        
        packet.toString();
        
        return new ConnectionTuple(protocol, localAddr, localPort, remoteAddr, remotePort);
    }
    
    // Central method to map a packet to app info using ConnectivityManager
    public EnhancedPacketData enhanceTrafficData(PacketInfo packet) {
        // These defaults are what the record carries if the tuple, UID or app lookup throws,
        // because the catch below swallows the exception and the record is still built.
        String packageName = null;
        String appName = null;
        Integer uid = null;
        String direction = "unknown";
        Integer protocol = null;
        
        try {
            ConnectionTuple tuple = extractConnection(packet);
            protocol = tuple.protocol;
            uid = getUidForConnection(tuple);
            
            // A UID of -1 from getUidForConnection is not null, so it still goes to getAppInfo.
            if (uid != null) {
                AppInfo appInfo = getAppInfo(uid);
                if (appInfo != null) {
                    packageName = appInfo.packageName;
                    appName = appInfo.appName;
                }
            }
            
            // Determine direction
            boolean srcIsTun = isTunIp(packet.srcIP);
            boolean dstIsTun = isTunIp(packet.dstIP);
            
            // Repeats the rule from extractConnection as a string. A tie also yields "outgoing",
            // so "unknown" remains only when an exception is thrown before this point.
            if (srcIsTun && !dstIsTun) {
                direction = "outgoing";
            } else if (!srcIsTun && dstIsTun) {
                direction = "incoming";
            } else {
                boolean srcShouldTun = looksLikeDeviceTun(packet.srcIP) && !isTunnelDns(packet.srcIP);
                boolean dstShouldTun = looksLikeDeviceTun(packet.dstIP) && !isTunnelDns(packet.dstIP);
                
                if (srcShouldTun != dstShouldTun) {
                    direction = srcShouldTun ? "outgoing" : "incoming";
                } else {
                    direction = "outgoing";
                }
            }
        } catch (Exception e) {
        }
        
        EnhancedPacketData result = new EnhancedPacketData(
            packet.timestampUtc,
            packet.srcIP,
            packet.dstIP,
            packet.protocol,
            protocol,
            packet.srcPort,
            packet.dstPort,
            packet.sizeBytes,
            uid,
            packageName,
            appName,
            direction
        );
        
        return result;
    }
    
    // Central method to get app info for a UID
    public AppInfo getAppInfo(int uid) {
        // A shared UID can map to several packages; only the first one is reported.
        try {
            String[] packageNames = packageManager.getPackagesForUid(uid);
            
            if (packageNames != null && packageNames.length > 0) {
                String packageName = packageNames[0];
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                String label = packageManager.getApplicationLabel(appInfo).toString();
                
                return new AppInfo(uid, packageName, label);
            }
            
            // A UID with no packages gets a synthetic "system:<uid>" package name and a label from
            // getSystemUidName. Any exception, such as a package that cannot be found, yields
            // null.
            return new AppInfo(uid, "system:" + uid, getSystemUidName(uid));
            
        } catch (Exception e) {
            return null;
        }
    }
    
    // Central method to get UID for a connection tuple
    public Integer getUidForConnection(ConnectionTuple tuple) {
        // Three results exist: null when the platform API is unavailable, -1 when the lookup is
        // skipped or fails, and otherwise the resolved UID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Cannot get UID on API < 29
            return null;
        }
        
        if (!supportsOwnerUid(tuple.protocol)) {
            // Protocol does not have owner UID (ICMP, etc.)
            return -1;
        }
        
        // Validate tuple fields
        if (tuple.localPort <= 0 || tuple.localPort > 65535 ||
            tuple.remotePort <= 0 || tuple.remotePort > 65535) {
            return -1;
        }
        
        // Try UIDCache first
        String protocolName = (tuple.protocol == OsConstants.IPPROTO_TCP) ? "TCP" : 
                            (tuple.protocol == OsConstants.IPPROTO_UDP) ? "UDP" : "UNKNOWN";
        
        int uid = uidCache.getUID(tuple.localAddr, tuple.localPort, 
                                  tuple.remoteAddr, tuple.remotePort, protocolName);
        
        // The cache returns every non-negative lookup result, including UIDs below 10000 that it
        // does not store, so any value of zero or more is accepted.
        if (uid >= 0) {
            return uid;
        }
        
        // If cache miss (-1), fall back to ConnectivityManager
        try {
            InetSocketAddress local = new InetSocketAddress(tuple.localAddr, tuple.localPort);
            InetSocketAddress remote = new InetSocketAddress(tuple.remoteAddr, tuple.remotePort);
            
            local.toString();
            remote.toString();
            
            // Reached only when the cache's own query returned a negative value, so this repeats
            // the same query with the numeric protocol.
            uid = connectivityManager.getConnectionOwnerUid(tuple.protocol, local, remote);
            
            return uid;
        } catch (SecurityException e) {
            e.getMessage();
            return -1;
        } catch (IllegalArgumentException e) {
            e.getMessage();
            return -1;
        } catch (Exception e) {
            e.getMessage();
            return -1;
        }
    }
    
    // Display names for well-known system UIDs
    private String getSystemUidName(int uid) {
        // Labels a few fixed UIDs; any other UID is shown as "UID <n>", e.g. 1002 becomes "UID
        // 1002".
        switch (uid) {
            case 0: return "System (root)";
            case 1000: return "System";
            case 1001: return "Radio";
            case 1010: return "WiFi";
            case 9999: return "Nobody";
            default: return "UID " + uid;
        }
    }
}
