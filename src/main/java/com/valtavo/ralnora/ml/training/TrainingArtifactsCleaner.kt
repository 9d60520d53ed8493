/*
 * Removes temporary training artifacts by first deleting everything inside the app's aggregates
 * directory and then clearing stored sessions through TrainingDataStorage. Both steps swallow
 * their errors, so cleanupAfterTraining never throws and never reports partial failure. The
 * aggregates directory itself is kept; only its entries are removed.
 */
package com.valtavo.ralnora.ml.training

import android.content.Context
import java.io.File

/**
 * Cleans temporary training artifacts after training.
 */
class TrainingArtifactsCleaner(private val context: Context) {
    private val TAG = "VPN/TrainingCleaner"

    fun cleanupAfterTraining() {
        cleanupAggregateData()
        cleanupStoredSessions()
    }

    private fun cleanupStoredSessions() {
        try {
            val storage = TrainingDataStorage(context)
            storage.clearAllData()
        } catch (e: Exception) {
            // Failure to clear stored sessions is ignored.
        }
    }

    private fun cleanupAggregateData() {
        // Only one candidate location exists today: the aggregates folder under filesDir.
        val candidates = listOf(
            File(context.filesDir, "aggregates")
        )

        candidates.forEach { dir ->
            if (!dir.exists() || !dir.isDirectory) {
                return@forEach
            }
            // listFiles returns null on an I/O error, and that case is skipped just like an empty
            // directory.
            val files = dir.listFiles()
            if (files.isNullOrEmpty()) {
                return@forEach
            }
            // The Boolean from deleteRecursively is ignored here, so a failed entry does not stop
            // deletion of its siblings.
            files.forEach { file ->
                deleteRecursively(file)
            }
        }
    }

    /**
     * Deletes depth-first and returns false at the first child that fails, leaving that directory
     * and any remaining children in place.
     */
    private fun deleteRecursively(file: File): Boolean {
        return try {
            if (file.isDirectory) {
                val children = file.listFiles()
                if (children != null) {
                    for (child in children) {
                        if (!deleteRecursively(child)) {
                            return false
                        }
                    }
                }
                file.delete()
            } else {
                file.delete()
            }
        } catch (e: Exception) {
            false
        }
    }
}
