package com.valtavo.ralnora.ml

import android.util.Log
import android.content.Context
import com.valtavo.ralnora.aggregator.UidAggregate
import com.valtavo.ralnora.aggregator.WindowAggregate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.write

/**
 * Anomaly Detection Manager
 * 
 * Coordinator for real-time anomaly detection using autoencoder.
 * Features:
 * - Background inference for per-UID detection (non-blocking)
 * - Single detection pipeline shared across all apps
 * - Bounded history of inference times (last 100)
 * - Supports both combined aggregate and per-UID detection
 */
class AnomalyDetectionManager(private val context: Context) {

    private val TAG = "AnomalyDetectionManager"

    // Single autoencoder instance shared across all processing
    private val detectorRef = AtomicReference<AutoencoderDetector?>(null)

    // Inference holds the read lock while it uses the detector it read; reload swaps under the
    // write lock, so a replaced detector is closed only after those calls have finished.
    private val detectorLock = ReentrantReadWriteLock()

    // Anomaly classifier for user-friendly threat type categorization
    private val classifier = AnomalyClassifier(context)

    // Coroutine scope for background inference (not main thread)
    // Use SupervisorJob so one failure doesn't cancel others
    // No onError handler - errors are logged in individual coroutines via try-catch
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    
    // Track if initialization is in progress
    private val isInitializing = AtomicBoolean(false)
    
    // Track if detector is ready
    private val isInitialized = AtomicBoolean(false)
    
    // Detection result callback
    var onDetectionResult: ((AnomalyResult) -> Unit)? = null

    // Metrics update callback (for widget)
    var onMetricsUpdate: ((DetectionStatistics) -> Unit)? = null

    // Statistics tracking
    private var totalDetections = 0
    /**
     * Counts only per-UID anomalies that received a classification. The combined path and
     * unclassified spikes never increment it.
     */
    private var anomalyCount = 0
    private var lastInferenceTime = 0L
    private var maxInferenceTime = 0L
    /**
     * Set only by the per-UID path.
     */
    private var lastResult: AnomalyResult? = null
    
    // Threshold values (negative values are clamped to 0.0)
    var combinedThreshold: Double = 0.9984
    set(value) { field = if (value < 0.0) 0.0 else value }

    /**
     * Applied to per-UID aggregates, while combinedThreshold applies to the combined aggregate.
     * Both start at the same value.
     */
    var uidThreshold: Double = 0.9984
    set(value) { field = if (value < 0.0) 0.0 else value }
    
    // Recent inference times for statistics (guarded by synchronized(this))
    private val inferenceTimes = ArrayList<Long>(100)
    
    /**
     * Initialize the detection manager (async, non-blocking)
     */
    fun initialize() {
        // Only one detector build may run at a time. reload() uses the same flag, so an initialize
        // and a reload never build in parallel.
        if (!isInitializing.compareAndSet(false, true)) {
            return
        }
        
        // Already loaded, so there is nothing to do. The flag claimed by the compareAndSet above
        // must still be released, or every later initialize and reload would return early.
        if (isInitialized.get() && detectorRef.get() != null) {
            isInitializing.set(false)
            return
        }
        
        // The model is built on Dispatchers.Default so the caller never waits. isReady() stays
        // false until detectorRef is set.
        scope.launch {
            try {
                val detector = AutoencoderDetector(context)
                val success = detector.initialize()
                
                // On failure detectorRef stays null and isInitialized stays false, so a later
                // initialize() tries again.
                if (success) {
                    detectorRef.set(detector)
                    isInitialized.set(true)
                    
                    // Log personalization status
                    if (detector.isPersonalized) {
                        Log.d(TAG, "✅ Anomaly Detection Manager initialized (Personalized Mode)")
                    } else {
                        Log.d(TAG, "✅ Anomaly Detection Manager initialized (Default Mode)")
                    }
                    Log.d(TAG, "📊 Combined threshold: $combinedThreshold")
                    Log.d(TAG, "📊 UID threshold: $uidThreshold")
                } else {
                    Log.d(TAG, "❌ Failed to initialize anomaly detection - model not loaded")
                }
                
            } catch (e: Exception) {
                Log.d(TAG, "❌ Error initializing anomaly detection: ${e.message}")
                e.printStackTrace()
            } finally {
                // Cleared on every path, including exceptions, so a failed load can be retried.
                isInitializing.set(false)
            }
        }
    }
    
    /**
     * Check if detector is ready
     */
    fun isReady(): Boolean {
        // Checks detectorRef rather than isInitialized, so this becomes false again after
        // shutdown() clears the reference.
        return detectorRef.get() != null
    }
    
    /**
     * Process combined network aggregate for anomaly detection.
     * Returns list of UIDs that should be blocked if an anomaly is detected.
     * 
     * Note: This uses synchronous processing because we need immediate
     * blocking decisions before traffic continues.
     */
    fun processCombinedAggregate(
        combinedAggregate: WindowAggregate,
        uidAggregates: List<UidAggregate>
    ): List<Int> {
        // Synchronous processing for immediate blocking decisions
        detectorLock.readLock().lock()
        val detector = detectorRef.get() ?: return emptyList<Int>().also { detectorLock.readLock().unlock() }

        // Runs on the caller's thread. Any exception yields an empty list, so a failed inference
        // never recommends blocking.
        return try {
            val result = detector.detectAnomaly(
                aggregate = combinedAggregate,
                threshold = combinedThreshold,
                uid = null,
                packageName = null,
                appName = null
            )

            // Update statistics (protected by synchronized)
            synchronized(this) {
                totalDetections++
                lastInferenceTime = result.inferenceTimeMs
                inferenceTimes.add(result.inferenceTimeMs)
                // Keeps only the last 100 times and drops the oldest. getStatistics averages over
                // this window.
                if (inferenceTimes.size > 100) {
                    inferenceTimes.removeAt(0)
                }
                if (result.inferenceTimeMs > maxInferenceTime) {
                    maxInferenceTime = result.inferenceTimeMs
                }
                
                if (result.isAnomaly) {
                    val mse = String.format("%.4f", result.mse)
                    val threshold = String.format("%.4f", result.threshold)
                    val score = String.format("%.2f", result.anomalyScore)
                    Log.d(TAG, "🚨 ANOMALY DETECTED (combined)! MSE=$mse, threshold=$threshold, score=$score")
                    Log.d(TAG, "   Action: Block recommended for ${uidAggregates.size} UIDs")
                    // On anomaly every UID passed in is returned, not only the one responsible;
                    // five aggregates give five UIDs. This list is the value of the synchronized
                    // block and so of the method.
                    uidAggregates.map { it.uid }
                } else {
                    val mse = String.format("%.4f", result.mse)
                    val threshold = String.format("%.4f", result.threshold)
                    Log.d(TAG, "✓ Traffic normal (MSE=$mse, threshold=$threshold)")
                    emptyList()
                }
            }.also {
                // Notify statistics update
                onMetricsUpdate?.invoke(getStatistics())
            }
            
        } catch (e: Exception) {
            Log.d(TAG, "Error in anomaly detection: ${e.message}")
            emptyList()
        } finally {
            detectorLock.readLock().unlock()
        }
    }
    
    /**
     * Process individual UID aggregate for anomaly detection.
     * Runs asynchronously in background.
     */
    fun processUidAggregate(uidAggregate: UidAggregate) {
        // Returns immediately. The result arrives through onDetectionResult on a
        // Dispatchers.Default thread, not the main thread.
        scope.launch {
            detectorLock.readLock().lock()
            val detector = detectorRef.get()
            if (detector == null) {
                detectorLock.readLock().unlock()
                Log.d(TAG, "⚠️ Detector not ready")
                return@launch
            }
            
            try {
                val result = detector.detectAnomaly(
                    aggregate = uidAggregate.aggregate,
                    threshold = uidThreshold,
                    uid = uidAggregate.uid,
                    packageName = uidAggregate.packageName,
                    appName = uidAggregate.appName
                )
                
                // Update statistics (protected by synchronized)
                val finalResult = synchronized(this@AnomalyDetectionManager) {
                    totalDetections++
                    lastInferenceTime = result.inferenceTimeMs
                    inferenceTimes.add(result.inferenceTimeMs)
                    if (inferenceTimes.size > 100) {
                        inferenceTimes.removeAt(0)
                    }
                    if (result.inferenceTimeMs > maxInferenceTime) {
                        maxInferenceTime = result.inferenceTimeMs
                    }
                    
                    // Log detection result and classify if anomaly
                    val finalResult = if (result.isAnomaly) {
                        // Classify the anomaly to determine threat type
                        val classification = try {
                            // Classification runs while holding the manager lock, so concurrent
                            // per-UID detections and getStatistics wait for it.
                            classifier.classify(uidAggregate.aggregate)
                        } catch (e: Exception) {
                            Log.d(TAG, "Error classifying anomaly: ${e.message}")
                            // A classifier error is treated like no classification, and the result
                            // below is downgraded to not anomalous.
                            null
                        }
                        
                        // An MSE above threshold counts as an anomaly only when the classifier
                        // returns a classification. Otherwise it is reported with isAnomaly false
                        // and classification null.
                        if (classification != null) {
                            anomalyCount++

                            // Create new result with classification
                            val resultWithClassification = AnomalyResult.create(
                                mse = result.mse,
                                threshold = result.threshold,
                                inferenceTimeMs = result.inferenceTimeMs,
                                uid = result.uid,
                                packageName = result.packageName,
                                appName = result.appName,
                                classification = classification
                            )
                            
                            // STRICT IDENTIFICATION: Log App Name OR Package Name (No Raw UIDs for users)
                            val appIdentifier = when {
                                // Prefer the app name, then the package name; the raw UID is the
                                // last resort.
                                result.appName != null -> result.appName
                                result.packageName != null -> result.packageName
                                else -> "UID ${result.uid}" // Only for internal/debug tracking
                            }
                            
                            val threatDetail = " | Type: ${classification.anomalyType} " +
                                "(score: ${classification.score}/${classification.maxPossibleScore}, " +
                                "confidence: ${String.format("%.1f", classification.confidence * 100)}%)"
                            Log.w(TAG, "⚠️ THREAT [$appIdentifier]$threatDetail | MSE=${String.format("%.4f", result.mse)}, " +
                                "threshold=${String.format("%.4f", result.threshold)}, score=${String.format("%.2f", result.anomalyScore)}")
                            
                            // Log suggested fixes
                            Log.w(TAG, "   Suggested Fixes: ${classification.userMessage}")
                            
                            resultWithClassification
                        } else {
                            // No classification - still log but without detailed classification
                            val appIdentifier = when {
                                result.appName != null -> result.appName
                                result.packageName != null -> result.packageName
                                else -> "UID ${result.uid}"
                            }
                            Log.d(TAG, "ℹ️ Low-level MSE spike [$appIdentifier] (within normal variation)")
                            
                            // Don't create a classification override
                            AnomalyResult(
                                mse = result.mse,
                                threshold = result.threshold,
                                isAnomaly = false,
                                anomalyScore = result.anomalyScore,
                                inferenceTimeMs = result.inferenceTimeMs,
                                uid = result.uid,
                                packageName = result.packageName,
                                appName = result.appName,
                                classification = null
                            )
                        }
                    } else {
                        result
                    }
                    
                    // Updated inside the lock together with the counters, so getStatistics sees a
                    // consistent snapshot.
                    lastResult = finalResult
                    finalResult
                }

                val appIdentifier = when {
                    uidAggregate.appName != null -> uidAggregate.appName
                    uidAggregate.packageName != null -> uidAggregate.packageName
                    else -> "UID ${uidAggregate.uid}"
                }
                Log.d(TAG, "🔍 Detection [$appIdentifier]: MSE=${String.format("%.4f", finalResult.mse)}, " +
                      "threshold=${String.format("%.4f", finalResult.threshold)}, " +
                      "isAnomaly=${finalResult.isAnomaly}, inference=${finalResult.inferenceTimeMs}ms" +
                      (if (finalResult.classification != null) ", Type: ${finalResult.classification?.anomalyType}" else ""))
                
                // Notify detection result callback
                onDetectionResult?.invoke(finalResult)
                
                // Notify statistics update (for widget)
                onMetricsUpdate?.invoke(getStatistics())
                
                // Update classifier baseline with this window
                classifier.updateBaseline(uidAggregate.aggregate)
                
            } catch (e: Exception) {
                Log.d(TAG, "Error in UID detection: ${e.message}")
            } finally {
                detectorLock.readLock().unlock()
            }
        }
    }
    
    /**
     * Get detection statistics (thread-safe)
     */
    fun getStatistics(): DetectionStatistics = synchronized(this) {
        // The average is truncated to whole milliseconds and is 0 with no samples. Times of 3, 4
        // and 4 ms average 3.67, reported as 3.
        DetectionStatistics(
            totalDetections = totalDetections,
            anomalyCount = anomalyCount,
            lastResult = lastResult,
            lastInferenceTime = lastInferenceTime,
            avgInferenceTime = if (inferenceTimes.isNotEmpty()) inferenceTimes.average().toLong() else 0L,
            maxInferenceTime = maxInferenceTime
        )
    }
    
    /**
     * Reload the model (useful after model file update)
     */
    fun reload() {
        // Before a first successful load, reload behaves exactly like initialize.
        if (!isInitialized.get()) {
            initialize()
            return
        }
        
        // Shares the flag with initialize, so a reload requested while a load is running is
        // dropped, not queued.
        if (!isInitializing.compareAndSet(false, true)) {
            return
        }
        
        scope.launch {
            try {
                val detector = AutoencoderDetector(context)
                val success = detector.initialize()

                if (success) {
                    // The old detector is replaced only on success; if loading fails the previous
                    // model stays in use. Calls that already read the old instance finish with it;
                    // it is closed once they have returned.
                    detectorLock.write { detectorRef.getAndSet(detector) }?.close()

                    // Log personalization status
                    if (detector.isPersonalized) {
                        Log.d(TAG, "✅ Anomaly Detection Manager reloaded (Personalized Mode)")
                    } else {
                        Log.d(TAG, "✅ Anomaly Detection Manager reloaded (Default Mode)")
                    }
                    Log.d(TAG, "📊 Combined threshold: $combinedThreshold")
                    Log.d(TAG, "📊 UID threshold: $uidThreshold")
                } else {
                    Log.d(TAG, "❌ Failed to reload anomaly detection model")
                }

            } catch (e: Exception) {
                Log.d(TAG, "❌ Error reloading anomaly detection: ${e.message}")
            } finally {
                isInitializing.set(false)
            }
        }
    }
    
    /**
     * Shutdown and cleanup resources
     */
    fun shutdown() {
        // Cancel first so no new per-UID inference starts. Later launches on a cancelled scope
        // never run, so this manager cannot be restarted.
        scope.cancel()
        detectorRef.get()?.close()
        // Clearing the reference makes isReady() false and makes the combined path return an empty
        // list.
        detectorRef.set(null)
    }
}
