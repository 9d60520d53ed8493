package com.wireguard.android.backend;

/**
 * One parsed IP packet (PacketParser.parse): addresses, protocol name, ports (-1 when the
 * protocol has none) and the IP packet size. timestampUtc is the moment of parsing.
 */
public final class PacketInfo {
    public final long timestampUtc;
    public final String srcIP;
    public final String dstIP;
    public final String protocol;
    public final int srcPort;
    public final int dstPort;
    public final int sizeBytes;

    public PacketInfo(String srcIP, String dstIP, String protocol, int srcPort, int dstPort, int sizeBytes) {
        this.timestampUtc = System.currentTimeMillis();
        this.srcIP = srcIP;
        this.dstIP = dstIP;
        this.protocol = protocol;
        this.srcPort = srcPort;
        this.dstPort = dstPort;
        this.sizeBytes = sizeBytes;
    }

    @Override
    public String toString() {
        return "PacketInfo{" + protocol + " " + srcIP + ":" + srcPort + " -> " + dstIP + ":" + dstPort
                + ", " + sizeBytes + " B}";
    }
}
