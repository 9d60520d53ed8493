package com.wireguard.android.backend;

/**
 * Parses IP packets to extract source/destination IPs, ports, protocol, and size.
 * Supports IPv4 and IPv6.
 */
public final class PacketParser {
    private static final String TAG = "TrafficCapture";
    
    private static final int IPV4_HEADER_MIN_LENGTH = 20;
    private static final int IPV6_HEADER_LENGTH = 40;
    
    // IPv4 header offsets
    private static final int IPV4_TOTAL_LENGTH_OFFSET = 2;
    private static final int IPV4_PROTOCOL_OFFSET = 9;
    private static final int IPV4_SRC_IP_OFFSET = 12;
    private static final int IPV4_DST_IP_OFFSET = 16;
    
    // IPv6 header offsets
    private static final int IPV6_PAYLOAD_LENGTH_OFFSET = 4;
    private static final int IPV6_PROTOCOL_OFFSET = 6;  // Next Header field
    private static final int IPV6_SRC_IP_OFFSET = 8;
    private static final int IPV6_DST_IP_OFFSET = 24;
    
    // Transport layer offsets (same for IPv4 and IPv6)
    private static final int PORT_SRC_OFFSET = 0;
    private static final int PORT_DST_OFFSET = 2;
    
    // Protocol constants
    private static final int PROTOCOL_ICMP = 1;
    private static final int PROTOCOL_TCP = 6;
    private static final int PROTOCOL_UDP = 17;
    private static final int PROTOCOL_ICMPV6 = 58;

    /**
     * Parse an IP packet and extract relevant information.
     * @param buffer the packet buffer
     * @param length the length of valid data in the buffer
     * @return PacketInfo or null if parsing fails
     */
    public static PacketInfo parse(byte[] buffer, int length) {
        // Anything under 20 bytes is dropped before the version nibble is read, so IPv6 packets
        // shorter than 20 bytes are also rejected here. The length is taken as the count of valid
        // bytes and must not exceed buffer.length.
        if (length < IPV4_HEADER_MIN_LENGTH) {
            return null;
        }

        // Check IP version from first nibble
        int version = (buffer[0] & 0xF0) >> 4;

        // The version is the high nibble of byte 0: 0x45 gives 4 and 0x60 gives 6.
        if (version == 4) {
            return parseIPv4(buffer, length);
        } else if (version == 6) {
            return parseIPv6(buffer, length);
        } else {
            return null; // Unsupported IP version
        }
    }

    /**
     * Parse an IPv4 packet.
     */
    private static PacketInfo parseIPv4(byte[] buffer, int length) {
        // The fixed offsets read below reach byte 19, so this check is what keeps them inside the
        // valid data.
        if (length < IPV4_HEADER_MIN_LENGTH) {
            return null;
        }

        // Total Length is the IP packet size
        int totalLength = ((buffer[IPV4_TOTAL_LENGTH_OFFSET] & 0xFF) << 8) | 
                          (buffer[IPV4_TOTAL_LENGTH_OFFSET + 1] & 0xFF);

        // Validate Total Length against buffer length
        if (totalLength > length || totalLength < IPV4_HEADER_MIN_LENGTH) {
            // Total Length is big-endian in bytes 2-3, so 0x00 0x3C gives 60. The packet size
            // comes from this header value, not from length, so trailing bytes past it are not
            // counted.
            return null; // Total Length claims more data than we have, or is invalid
        }

        // Use Total Length as the packet size (it's the IP packet size)
        int packetSize = totalLength;

        // Source and destination IPs
        String srcIP = String.format("%d.%d.%d.%d",
                buffer[IPV4_SRC_IP_OFFSET] & 0xFF,
                buffer[IPV4_SRC_IP_OFFSET + 1] & 0xFF,
                buffer[IPV4_SRC_IP_OFFSET + 2] & 0xFF,
                buffer[IPV4_SRC_IP_OFFSET + 3] & 0xFF);

        String dstIP = String.format("%d.%d.%d.%d",
                buffer[IPV4_DST_IP_OFFSET] & 0xFF,
                buffer[IPV4_DST_IP_OFFSET + 1] & 0xFF,
                buffer[IPV4_DST_IP_OFFSET + 2] & 0xFF,
                buffer[IPV4_DST_IP_OFFSET + 3] & 0xFF);

        // Protocol
        int protocol = buffer[IPV4_PROTOCOL_OFFSET] & 0xFF;

        // Header length (IHL field is in 32-bit words)
        int headerLength = (buffer[0] & 0x0F) * 4;
        
        // Validate header length
        if (headerLength < IPV4_HEADER_MIN_LENGTH || headerLength > packetSize) {
            // IHL is the low nibble times 4: 0x45 gives 20 and 0x4F gives the maximum of 60.
            // Keeping it within packetSize keeps the transport offset inside the packet.
            return null; // Invalid header length
        }

        // Passing headerLength as the transport offset skips any IPv4 options without parsing
        // them.
        return parseTransportLayer(buffer, headerLength, packetSize, protocol, srcIP, dstIP);
    }

    /**
     * Parse an IPv6 packet.
     * 
     * IPv6 header structure (40 bytes fixed):
     * ┌────────┬────────────┬──────────────┬──────────────┐
     * │ Byte 0 │  Ver + TC  │   Flow Label                 │
     * │ Byte 4 │  Payload   │ Next Header  │  Hop Limit    │
     * │ Byte 8 │         Source IP Address (128 bits)      │
     * │ Byte 24│      Destination IP Address (128 bits)    │
     * └────────┴───────────────────────────────────────────┘
     */
    private static PacketInfo parseIPv6(byte[] buffer, int length) {
        // The 40-byte fixed header must be present before offsets up to 39 are read.
        if (length < IPV6_HEADER_LENGTH) {
            return null;
        }

        // Source and destination IPs (128-bit, displayed as hex groups)
        String srcIP = String.format("%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x",
                buffer[IPV6_SRC_IP_OFFSET] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 1] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 2] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 3] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 4] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 5] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 6] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 7] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 8] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 9] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 10] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 11] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 12] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 13] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 14] & 0xFF,
                buffer[IPV6_SRC_IP_OFFSET + 15] & 0xFF);

        // Leading zeros are kept and runs of zero groups are not compressed, so ::1 becomes
        // 0000:0000:0000:0000:0000:0000:0000:0001.
        String dstIP = String.format("%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x",
                buffer[IPV6_DST_IP_OFFSET] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 1] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 2] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 3] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 4] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 5] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 6] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 7] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 8] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 9] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 10] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 11] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 12] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 13] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 14] & 0xFF,
                buffer[IPV6_DST_IP_OFFSET + 15] & 0xFF);

        // Protocol from Next Header field
        int protocol = buffer[IPV6_PROTOCOL_OFFSET] & 0xFF;

        // Payload length from IPv6 header
        int payloadLength = ((buffer[IPV6_PAYLOAD_LENGTH_OFFSET] & 0xFF) << 8) | 
                           (buffer[IPV6_PAYLOAD_LENGTH_OFFSET + 1] & 0xFF);
        
        // Total packet size = IPv6 header (40 bytes) + payload
        int packetSize = IPV6_HEADER_LENGTH + payloadLength;
        
        // Validate we have enough data
        if (packetSize > length) {
            // Payload length is big-endian in bytes 4-5, so a payload of 32 gives 72. Extension
            // headers are not walked: Next Header is used directly as the protocol, so a
            // hop-by-hop header yields UNKNOWN(0) with no ports.
            return null; // Packet claims more data than we have
        }

        // The transport header is taken to start right after the 40-byte fixed header.
        return parseTransportLayer(buffer, IPV6_HEADER_LENGTH, packetSize, protocol, srcIP, dstIP);
    }

    /**
     * Parse the transport layer (TCP/UDP/ICMP) to extract ports.
     * Works for both IPv4 and IPv6 packets.
     * 
     * @param buffer packet buffer
     * @param transportOffset where transport layer starts (after IP header)
     * @param packetSize total size of the IP packet
     * @param protocol IP protocol number (TCP=6, UDP=17, ICMP=1, ICMPv6=58)
     * @param srcIP source IP address string
     * @param dstIP destination IP address string
     * @return PacketInfo; ports are -1 when the protocol has none or the header is truncated
     */
    private static PacketInfo parseTransportLayer(byte[] buffer, int transportOffset, int packetSize,
                                                  int protocol, String srcIP, String dstIP) {
        // -1 marks "no port". Parsed ports are always in the range 0..65535.
        int srcPort = -1;
        int dstPort = -1;
        String protocolName;

        switch (protocol) {
            case PROTOCOL_TCP:
                protocolName = "TCP";
                // TCP header: need at least ports (4 bytes)
                if (transportOffset + 4 <= packetSize) {
                    // The four port bytes lie within packetSize, which is at most length, so these
                    // reads stay inside the valid data. Ports are big-endian: 0x01 0xBB gives 443.
                    srcPort = ((buffer[transportOffset + PORT_SRC_OFFSET] & 0xFF) << 8)
                            | (buffer[transportOffset + PORT_SRC_OFFSET + 1] & 0xFF);
                    dstPort = ((buffer[transportOffset + PORT_DST_OFFSET] & 0xFF) << 8)
                            | (buffer[transportOffset + PORT_DST_OFFSET + 1] & 0xFF);
                }
                break;

            case PROTOCOL_UDP:
                protocolName = "UDP";
                // UDP header: need at least ports (4 bytes)
                if (transportOffset + 4 <= packetSize) {
                    srcPort = ((buffer[transportOffset + PORT_SRC_OFFSET] & 0xFF) << 8)
                            | (buffer[transportOffset + PORT_SRC_OFFSET + 1] & 0xFF);
                    dstPort = ((buffer[transportOffset + PORT_DST_OFFSET] & 0xFF) << 8)
                            | (buffer[transportOffset + PORT_DST_OFFSET + 1] & 0xFF);
                }
                break;

            case PROTOCOL_ICMP:
                protocolName = "ICMP";
                // ICMP has no ports
                break;

            case PROTOCOL_ICMPV6:
                protocolName = "ICMPv6";
                // ICMPv6 has no ports
                break;

            default:
                // The raw number is embedded in the name, for example "UNKNOWN(47)". Such a name
                // does not parse back to a number through ProtocolNames.
                protocolName = "UNKNOWN(" + protocol + ")";
                // Unknown protocol, no port parsing
                break;
        }
        // sizeBytes is the size claimed by the IP header, not the number of bytes in the buffer.
        return new PacketInfo(srcIP, dstIP, protocolName, srcPort, dstPort, packetSize);
    }
}
