/*
 * Keeps in-memory collection sessions, each a fixed-length time window with its own sample queue,
 * and feeds each incoming WindowAggregate into the sessions whose window covers the current time.
 * addAggregate both fills sessions and finishes expired ones, while stopSession removes a session
 * from the map and hands its samples to TrainingDataStorage to be written as a file. Every access
 * to the session map locks on the map itself, and callers share one instance obtained through
 * getInstance.
 */
package com.valtavo.ralnora.ml.training

import android.content.Context
import com.valtavo.ralnora.aggregator.WindowAggregate
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Collects 20-minute training windows from VPN traffic monitoring.
 * 
 * Each training session:
 * - Collects WindowAggregate samples for 20 minutes
 * - Saves the collection as a TrainingSession
 */
class TrainingDataCollector private constructor(context: Context) {
    private val TAG = "VPN/TrainingDataCollector"
    private val storage = TrainingDataStorage(context.applicationContext)
    /**
     * Keyed by the random session ID; a session stays here past its end time until stopSession
     * removes it, either when called directly or from addAggregate.
     */
    private val activeSessions = mutableMapOf<String, TrainingSessionState>()

    /**
     * Add a new WindowAggregate sample to all active session collectors.
     */
    fun addAggregate(aggregate: WindowAggregate) {
        // stopSession locks this same map again while this lock is held, which works because JVM
        // monitors are reentrant, but it also means the file saving runs under the lock.
        synchronized(activeSessions) {
            // One timestamp drives both checks, and the window is half-open: with a start of 0 and
            // an end of 1,200,000 ms, a sample at 1,199,999 is queued, while one at 1,200,000 is
            // not queued and ends the session in this same call.
            val now = System.currentTimeMillis()
            activeSessions.values.forEach { state ->
                // Only collect aggregates within the session window
                if (now >= state.startTimeMs && now < state.endTimeMs) {
                    state.aggregates.offer(aggregate)
                }
            }

            // Check for completed sessions and save them
            val completed = activeSessions.values
                .filter { now >= it.endTimeMs }
                .map { it.sessionId }

            // The IDs are collected into a separate list first because stopSession removes map
            // entries, and removing them while iterating the map's values would throw
            // ConcurrentModificationException.
            completed.forEach { stopSession(it) }
        }
    }

    /**
     * Get training statistics.
     */
    fun getStatistics(): TrainingDataStatistics {
        val sessions = storage.loadAllSessions()
        val totalAgg = sessions.sumOf { it.aggregates.size }
        val storageMB = storage.getStorageSizeBytes() / (1024.0 * 1024.0)
        
        return TrainingDataStatistics(
            totalSessions = sessions.size,
            totalAggregates = totalAgg,
            storageSizeMB = storageMB,
            activeSessions = synchronized(activeSessions) { activeSessions.size }
        )
    }

    fun getStorage(): TrainingDataStorage = storage

    /**
     * Check if any training session is currently active.
     */
    fun isCollecting(): Boolean = synchronized(activeSessions) {
        val now = System.currentTimeMillis()
        activeSessions.values.any { now >= it.startTimeMs && now < it.endTimeMs }
    }

    /**
     * Start a new 20-minute training data collection session.
     */
    fun startSession(): String? {
        return try {
            val sessionId = UUID.randomUUID().toString()
            val startTime = System.currentTimeMillis()
            val endTime = startTime + SESSION_DURATION_MS

            synchronized(activeSessions) {
                activeSessions[sessionId] = TrainingSessionState(
                    sessionId = sessionId,
                    startTimeMs = startTime,
                    endTimeMs = endTime,
                    aggregates = ConcurrentLinkedQueue()
                )
            }

            sessionId
        } catch (e: Exception) {
            e.message
            null
        }
    }

    /**
     * Stop and save a training session.
     */
    fun stopSession(sessionId: String): Boolean {
        return try {
            val state = synchronized(activeSessions) {
                activeSessions.remove(sessionId)
            } ?: return false

            val aggregatesList = state.aggregates.toList()
            // The entry is already removed above, so an empty session is discarded for good rather
            // than saved.
            if (aggregatesList.isEmpty()) return false

            val success = storage.saveSession(sessionId, aggregatesList)
            if (success) {
                "Session saved: $sessionId, ${aggregatesList.size} aggregates"
            }
            success
        } catch (e: Exception) {
            e.message
            false
        }
    }

    companion object {
        const val SESSION_DURATION_MS = 20 * 60 * 1000L  // 20 minutes

        @Volatile
        private var instance: TrainingDataCollector? = null

        fun getInstance(context: Context): TrainingDataCollector {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: TrainingDataCollector(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
