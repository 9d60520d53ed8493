/*
 * Immutable value that records one connection's protocol, addresses and ports, with the device's
 * own end as local and the peer as remote.
 */
package com.wireguard.android.backend;

/**
 * 5-tuple of a connection with the device side as local (TrafficUidMapper.extractConnection).
 */
public final class ConnectionTuple {
    public final int protocol;
    public final String localAddr;
    public final int localPort;
    public final String remoteAddr;
    public final int remotePort;

    /**
     * Every field is final and set once here; a tuple never changes after construction.
     */
    public ConnectionTuple(int protocol, String localAddr, int localPort, String remoteAddr, int remotePort) {
        this.protocol = protocol;
        this.localAddr = localAddr;
        this.localPort = localPort;
        this.remoteAddr = remoteAddr;
        this.remotePort = remotePort;
    }
}
