/*
 * Immutable record that joins a parsed packet's header values with the result of the app lookup
 * and the traffic direction. The constructor stores every argument unchanged except the UID. The
 * UID arrives boxed and is stored as a primitive int.
 */
package com.wireguard.android.backend;

/**
 * A parsed packet with its owning app and direction (TrafficUidMapper.enhanceTrafficData), handed to
 * PacketEnhancementCallback.onPacketEnhanced. A UID the mapper could not look up (null) is -1.
 */
public final class EnhancedPacketData {
    public final long timestampUtc;
    public final String srcIP;
    public final String dstIP;
    public final String protocol;
    /**
     * protocolNum stays boxed and may be null, unlike uid.
     */
    public final Integer protocolNum;
    public final int srcPort;
    public final int dstPort;
    public final int sizeBytes;
    public final int uid;
    public final String packageName;
    public final String appName;
    public final String direction;

    public EnhancedPacketData(long timestampUtc, String srcIP, String dstIP, String protocol, Integer protocolNum,
                              int srcPort, int dstPort, int sizeBytes, Integer uid, String packageName,
                              String appName, String direction) {
        this.timestampUtc = timestampUtc;
        this.srcIP = srcIP;
        this.dstIP = dstIP;
        this.protocol = protocol;
        this.protocolNum = protocolNum;
        this.srcPort = srcPort;
        this.dstPort = dstPort;
        this.sizeBytes = sizeBytes;
        // Unboxing null would throw NullPointerException, so null is mapped to -1 first; 10123 is
        // stored as 10123.
        this.uid = uid != null ? uid : -1;
        this.packageName = packageName;
        this.appName = appName;
        this.direction = direction;
    }
}
