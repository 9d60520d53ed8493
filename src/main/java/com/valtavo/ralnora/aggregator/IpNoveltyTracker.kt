package com.valtavo.ralnora.aggregator

class IpNoveltyTracker {
    private val seenIps = mutableMapOf<String, Long>() // IP -> last seen timestamp
    private val TTL_MS = 24 * 60 * 60 * 1000L // 24 hours in milliseconds

    fun isNew(ip: String, currentTime: Long): Boolean {
        // An unseen IP counts as last seen at 0, so any current epoch time marks it new. isNew
        // never records; callers must call update.
        val lastSeen = seenIps[ip] ?: 0L
        return currentTime - lastSeen > TTL_MS
    }

    fun update(ip: String, currentTime: Long) {
        seenIps[ip] = currentTime
    }

    fun cleanup(currentTime: Long) {
        // Remove IPs that haven't been seen in 24 hours
        seenIps.entries.removeAll { (_, lastSeen) -> (currentTime - lastSeen) > TTL_MS }
    }
}
