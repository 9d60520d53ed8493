/*
 * Persists each finished session as one JSON file in a training_data folder under the app's files
 * directory, named from a prefix and the session ID. saveSession writes the file and then runs
 * cleanupOldSessions, which reloads every session and deletes the oldest by saved timestamp when
 * the cap of 2 sessions or the 1.5 MB size cap is exceeded. loadAllSessions decodes the matching
 * files, skipping any that fail, and feeds the cleanup and the flat aggregate list. The count and
 * size helpers only look at file names and lengths.
 */
package com.valtavo.ralnora.ml.training

import android.content.Context
import com.valtavo.ralnora.aggregator.WindowAggregate
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import kotlinx.serialization.json.Json

/**
 * Manages TrainingSession storage and retrieval.
 * 
 * Storage structure:
 * - <filesDir>/training_data/
 *   - session_<sessionId>.json (one TrainingSession)
 *   - ...
 */
class TrainingDataStorage(private val context: Context) {

    companion object {
        private const val SESSION_FILE_PREFIX = "session_"
        private const val TRAINING_DATA_DIR = "training_data"
        private const val MAX_SESSIONS = 2

        private const val MAX_STORAGE_SIZE_MB = 1.5

        /** The training directory of [storage], made on first use (merged lambda DeferredAction kind 9). */
        @JvmStatic
        fun deferredValue(storage: TrainingDataStorage): File = storage.trainingDir
    }

    private val TAG = "VPN/TrainingDataStorage"
    /**
     * Created lazily on first access; the mkdirs result is not checked, so a failed create shows
     * up later as listFiles returning null, which the callers treat as no data.
     */
    private val trainingDir: File by lazy {
        val dir = File(context.filesDir, TRAINING_DATA_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        dir
    }

    /**
     * Clean up old sessions if the session count or storage limit is exceeded.
     * Keeps newest sessions and deletes oldest.
     */
    private fun cleanupOldSessions() {
        try {
            val sessions = loadAllSessions()
            val currentSize = getStorageSizeBytes() / (1024.0 * 1024.0)

            if (sessions.size > MAX_SESSIONS || currentSize > MAX_STORAGE_SIZE_MB) {
                // Sorted by the time each session was saved, oldest first, so deletions start with
                // the oldest.
                val sorted = sessions.sortedBy { it.timestampMs }
                // The count rule wins when both limits are exceeded: with 3 sessions only the
                // single oldest is removed in this pass, whatever the total size.
                val toDelete = if (sessions.size > MAX_SESSIONS) {
                    sorted.take(sessions.size - MAX_SESSIONS)
                } else {
                    // Delete until size is under limit
                    val result = mutableListOf<TrainingSession>()
                    var freed = 0L
                    for (session in sorted) {
                        // freed is in bytes and currentSize in MB: at 2.0 MB with 0.4 MB files,
                        // oldest first, the first two files are picked (2.0, then 1.6, both above
                        // 1.5) and the loop stops at 1.2.
                        if (currentSize - (freed / (1024.0 * 1024.0)) > MAX_STORAGE_SIZE_MB) {
                            val file = File(trainingDir, "$SESSION_FILE_PREFIX${session.sessionId}.json")
                            freed += file.length()
                            result.add(session)
                        } else {
                            break
                        }
                    }
                    result
                }

                toDelete.forEach { session ->
                    val file = File(trainingDir, "$SESSION_FILE_PREFIX${session.sessionId}.json")
                    if (file.delete()) {
                        "Deleted old session: ${session.sessionId}"
                    }
                }

                "Cleanup done: deleted ${toDelete.size} sessions, total now: ${sessions.size - toDelete.size}, size: ${String.format("%.2f", getStorageSizeBytes() / (1024.0 * 1024.0))}MB"
            }
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Clear all training data.
     */
    fun clearAllData(): Boolean {
        return try {
            // A missing folder counts as already clear; deletion stops at the first file that
            // cannot be removed, leaving the rest in place.
            val files = trainingDir.listFiles() ?: return true
            for (file in files.filter { it.name.startsWith(SESSION_FILE_PREFIX) }) {
                if (!file.delete()) {
                    return false
                }
            }
            true
        } catch (e: Exception) {
            e.message
            false
        }
    }

    /**
     * Get all collected aggregates as a flat list.
     */
    fun getAllAggregates(): List<WindowAggregate> {
        // The order follows loadAllSessions, so the samples of the newest session come first.
        return loadAllSessions().flatMap { it.aggregates }
    }

    /**
     * Get count of stored sessions.
     */
    fun getSessionCount(): Int {
        // Counts names without decoding, so a corrupt file is counted here even though
        // loadAllSessions skips it.
        return trainingDir.listFiles()?.count { it.name.startsWith(SESSION_FILE_PREFIX) && it.name.endsWith(".json") } ?: 0
    }

    /**
     * Get total storage size in bytes.
     */
    fun getStorageSizeBytes(): Long {
        // Unlike the count, this sums every file with the prefix, whether or not it ends in .json.
        return trainingDir.listFiles()?.filter { 
            it.name.startsWith(SESSION_FILE_PREFIX) 
        }?.sumOf { it.length() } ?: 0L
    }

    /**
     * Load all training sessions from storage, newest first.
     */
    fun loadAllSessions(): List<TrainingSession> {
        return try {
            // ignoreUnknownKeys lets files that carry extra fields still decode.
            val jsonConfig = Json { 
                ignoreUnknownKeys = true 
            }

            val sessionFiles = trainingDir.listFiles()?.filter { 
                it.name.startsWith(SESSION_FILE_PREFIX) && it.name.endsWith(".json")
            } ?: return emptyList()

            val sessions = sessionFiles.mapNotNull { file ->
                try {
                    BufferedReader(InputStreamReader(FileInputStream(file))).use { reader ->
                        val content = reader.readText()
                        jsonConfig.decodeFromString(TrainingSession.serializer(), content)
                    }
                } catch (e: Exception) {
                    // A file that cannot be read or decoded is dropped here instead of failing the
                    // whole load.
                    file.name
                    e.message
                    null
                }
            }

            sessions.sortedByDescending { it.timestampMs }
        } catch (e: Exception) {
            e.message
            emptyList()
        }
    }

    /**
     * Save a completed training session to storage.
     */
    fun saveSession(sessionId: String, aggregates: List<WindowAggregate>): Boolean {
        return try {
            val session = TrainingSession(
                sessionId = sessionId,
                timestampMs = System.currentTimeMillis(),
                aggregates = aggregates
            )

            // A file already saved under the same ID is overwritten.
            val sessionFile = File(trainingDir, "$SESSION_FILE_PREFIX$sessionId.json")
            val jsonConfig = Json { 
                // Properties equal to their defaults are left out of the file.
                encodeDefaults = false
            }
            val jsonText = jsonConfig.encodeToString(TrainingSession.serializer(), session)

            FileOutputStream(sessionFile).use { output ->
                output.write(jsonText.toByteArray())
            }

            "Saved session $sessionId with ${aggregates.size} aggregates"

            // Cleanup old sessions if storage limit exceeded
            cleanupOldSessions()

            // cleanupOldSessions catches its own errors, so a successful write returns true even
            // if pruning fails.
            true
        } catch (e: Exception) {
            e.message
            false
        }
    }
}
