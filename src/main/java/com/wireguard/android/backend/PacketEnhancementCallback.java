package com.wireguard.android.backend;

/**
 * Receives every captured packet once it has been parsed and mapped to its app.
 */
public interface PacketEnhancementCallback {
    void onPacketEnhanced(EnhancedPacketData packet);
}
