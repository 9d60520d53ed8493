package com.wireguard.android.backend;

import android.system.OsConstants;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Two-way lookup between IP protocol numbers and names, filled once by the static initializer.
 */
public final class ProtocolNames {
    private static final Map<String, Integer> NAME_TO_NUM = new HashMap<>();
    private static final Map<Integer, String> NUM_TO_NAME = new HashMap<>();

    private ProtocolNames() {
    }

    /**
     * " ipv6 route " becomes "IPV6-ROUTE". A null name throws, so the public methods check for
     * null first.
     */
    private static String normalizeName(String name) {
        return name.trim().toUpperCase(Locale.US).replace(' ', '-');
    }

    /**
     * Only the name key is normalized. The reverse map keeps the spelling as given, so toName(43)
     * returns "IPv6-Route". A later put with the same number replaces that number's name.
     */
    private static void put(String name, int num) {
        String normalizedName = normalizeName(name);
        NAME_TO_NUM.put(normalizedName, num);
        NUM_TO_NAME.put(num, name);
    }

    public static String toName(Integer num) {
        if (num == null) {
            return null;
        }

        String name = NUM_TO_NAME.get(num);
        if (name != null) {
            return name;
        }

        // These fallbacks are reached only if the table has no entry for the platform's TCP or UDP
        // number.
        if (num == OsConstants.IPPROTO_TCP) {
            return "TCP";
        }
        if (num == OsConstants.IPPROTO_UDP) {
            return "UDP";
        }

        return null;
    }

    public static Integer toNumber(String name) {
        if (name == null) {
            return null;
        }

        String normalizedName = normalizeName(name);
        Integer num = NAME_TO_NUM.get(normalizedName);
        if (num != null) {
            return num;
        }

        // "ipproto_6" normalizes to "IPPROTO_6" and returns 6. There is no range check on the
        // parsed number.
        if (normalizedName.startsWith("IPPROTO_")) {
            String suffix = normalizedName.substring("IPPROTO_".length());
            try {
                return Integer.parseInt(suffix);
            } catch (NumberFormatException ignored) {
            }
        }

        // Plain numeric names such as "17" are accepted as-is.
        try {
            return Integer.parseInt(normalizedName);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    static {
        put("HOPOPT", 0);       // IPv6 Hop-by-Hop Option
        put("ICMP", 1);         // Internet Control Message Protocol
        put("IGMP", 2);         // Internet Group Management Protocol
        put("GGP", 3);          // Gateway-to-Gateway Protocol
        put("IP-IN-IP", 4);     // IP in IP (encapsulation)
        put("ST", 5);           // ST datagram mode
        put("TCP", OsConstants.IPPROTO_TCP); // Transmission Control Protocol
        put("CBT", 7);          // Core-based trees
        put("EGP", 8);          // Exterior Gateway Protocol
        put("IGP", 9);          // Interior Gateway Protocol
        put("UDP", OsConstants.IPPROTO_UDP); // User Datagram Protocol
        put("DCCP", 33);        // Datagram Congestion Control Protocol
        put("GRE", 47);         // Generic Routing Encapsulation
        put("ESP", 50);         // Encapsulating Security Payload (IPsec)
        put("AH", 51);          // Authentication Header (IPsec)
        put("IPv6", 41);        // IPv6 encapsulation
        put("IPv6-Route", 43);  // Routing Header for IPv6
        put("IPv6-Frag", 44);   // Fragment Header for IPv6
        put("IPv6-ICMP", 58);   // ICMP for IPv6
        put("IPv6-NoNxt", 59);  // No Next Header for IPv6
        put("IPv6-Opts", 60);   // Destination Options for IPv6
        put("SCTP", 132);       // Stream Control Transmission Protocol
        put("UDPLite", 136);    // UDP-Lite
        put("MPLS-in-IP", 137); // MPLS in IP
        put("IPComp", 108);     // IP Payload Compression Protocol
        put("VRRP", 112);       // Virtual Router Redundancy Protocol
        put("L2TP", 115);       // Layer 2 Tunneling Protocol
        put("OSPF", 89);        // Open Shortest Path First
        put("EIGRP", 88);       // Enhanced Interior Gateway Routing Protocol

        // These aliases go only into the name map, so toName(58) still returns "IPv6-ICMP" and
        // toName(1) still returns "ICMP".
        NAME_TO_NUM.put("ICMPV6", 58);
        NAME_TO_NUM.put("IPV6-ICMP", 58);
        NAME_TO_NUM.put("ICMPV4", 1);
    }
}
