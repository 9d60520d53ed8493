package com.valtavo.ralnora.ml.training

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavo.ralnora.aggregator.WindowAggregate
import com.valtavo.ralnora.aggregator.toFeatureArray
import com.valtavo.ralnora.ml.ScalerParams

/**
 * OnDeviceTrainer
 * 
 * Main facade for on-device training pipeline.
 * Orchestrates: data loading, replay mixing, checkpoint management, training loop.
 * 
 * Delegates all inference operations to PersonalizedModelManager.
 */
class OnDeviceTrainer(private val context: Context) {
    
    private val TAG = "VPN/OnDeviceTrainer"
    private val gson = Gson()
    
    // Component managers
    private val modelManager = PersonalizedModelManager(context)
    private val replayBufferManager = ReplayBufferManager(context)
    
    private var scalerParams: ScalerParams? = null
    
    companion object {
        // Training parameters
        private const val BATCH_SIZE = 32
        private const val EPOCHS = 10
        private const val MIN_SAMPLES_FOR_TRAINING = 600

        // Expected feature count
        private const val FEATURE_COUNT = 32
        private const val SCALER_FILE = "scaler_params.json"
    }
    
    /**
     * Get current model version
     */
    fun getCurrentVersion(): Int = modelManager.getCurrentVersion()
    
    /**
     * List all available checkpoint versions
     */
    fun getAvailableVersions(): List<Int> = modelManager.getAvailableVersions()
    
    /**
     * Load scaler parameters from assets
     */
    private fun loadScalerParams(): Boolean {
        return try {
            val jsonString = context.assets.open(SCALER_FILE)
                .bufferedReader(Charsets.UTF_8)
                .use { it.readText() }
            
            val type = object : TypeToken<Map<String, Any>>() {}.type
            val params: Map<String, Any> = gson.fromJson(jsonString, type)
            
            // mapNotNull silently drops non-numeric entries, so the size checks below compare only
            // the usable values.
            val mean = (params["mean"] as? List<*>)?.mapNotNull { (it as? Number)?.toDouble() }?.toDoubleArray()
                ?: throw IllegalArgumentException("Missing 'mean' in scaler params")
            val scale = (params["scale"] as? List<*>)?.mapNotNull { (it as? Number)?.toDouble() }?.toDoubleArray()
                ?: throw IllegalArgumentException("Missing 'scale' in scaler params")
            val featureNames = (params["feature_names"] as? List<*>)?.mapNotNull { it as? String }
                ?: throw IllegalArgumentException("Missing 'feature_names' in scaler params")
            
            // Validate we have all required fields with matching sizes
            if (mean.size != scale.size || mean.size != featureNames.size) {
                throw IllegalArgumentException("Scaler params size mismatch: mean=${mean.size}, scale=${scale.size}, features=${featureNames.size}")
            }
            
            when {
                mean.size != FEATURE_COUNT -> throw IllegalArgumentException("Feature count mismatch: expected $FEATURE_COUNT, got ${mean.size}")
            }
            
            // n_features falls back to the length of mean when absent.
            scalerParams = ScalerParams(
                scalerType = (params["scaler_type"] as? String) ?: "StandardScaler",
                nFeatures = (params["n_features"] as? Number)?.toInt() ?: mean.size,
                mean = mean,
                scale = scale,
                featureNames = featureNames
            )
            
            true
        } catch (e: Exception) {
            // Any read, parse or validation failure ends here; the caller sees only false.
            false
        }
    }
    
    /**
     * Scale features using loaded scaler params
     * NOTE: This is ONLY used by train().
     */
    private fun scaleFeatures(features: FloatArray): FloatArray {
        val scaler = scalerParams ?: throw IllegalStateException("Scaler not loaded")
        
        when {
            features.size != FEATURE_COUNT -> throw IllegalArgumentException("Feature count mismatch: expected $FEATURE_COUNT, got ${features.size}")
        }
        
        val scaled = FloatArray(FEATURE_COUNT)
        for (i in features.indices) {
            // A zero or non-finite scale would yield Infinity or NaN, which becomes 0f. Example:
            // value 5, mean 3, scale 2 gives 1.0.
            scaled[i] = ((features[i] - scaler.mean[i].toFloat()) / scaler.scale[i].toFloat())
                .takeIf { it.isFinite() } ?: 0f
        }
        return scaled
    }
    
    /**
     * Compute adaptive anomaly threshold from training data
     * (99.5th percentile of reconstruction errors)
     */
    private fun computeThreshold(features: List<FloatArray>): Float {
        // Samples whose inference returns null are skipped, not counted as zero error.
        val errors = features.mapNotNull { f ->
            val rec = modelManager.infer(f) ?: return@mapNotNull null
            var mse = 0f
            for (i in f.indices) {
                val diff = f[i] - rec[i]
                mse += diff * diff
            }
            // Mean squared error per feature, so the threshold does not depend on vector length.
            mse / f.size
        }
        
        // 1.0f is returned when inference gave no reconstruction for any sample.
        if (errors.isEmpty()) return 1.0f
        
        val sorted = errors.sorted()
        // With 1000 errors the index is 995. coerceIn keeps tiny lists in bounds, so a single
        // error returns that error.
        val idx = ((sorted.size * 0.995).toInt()).coerceIn(0, sorted.lastIndex)
        return sorted[idx]
    }
    
    /**
     * Main training function - orchestrates entire training pipeline
     */
    fun train(aggregates: List<WindowAggregate>): TrainingResult {
        return try {
            // Validate minimum samples
            if (aggregates.size < MIN_SAMPLES_FOR_TRAINING) {
                // Returns before any scaler, buffer or model is loaded.
                return TrainingResult(
                    success = false,
                    error = "Insufficient data: ${aggregates.size} samples (need at least $MIN_SAMPLES_FOR_TRAINING)"
                )
            }
            
            // Step 1: Load scaler params
            if (!loadScalerParams()) {
                return TrainingResult(
                    success = false,
                    error = "Failed to load scaler parameters"
                )
            }
            
            // Step 2: Convert aggregates to features and scale
            val userDataScaled = aggregates.map { agg ->
                val features = agg.toFeatureArray()
                
                // Handle potential schema mismatch for backward compatibility
                val adjustedFeatures = when {
                    // Inputs with the 34-feature schema keep indices 2 to 33, so the scaler sees
                    // exactly 32 values; any other size aborts the whole run through the outer
                    // catch.
                    features.size == 34 -> {
                        // Old schema with 34 features, trim first 2 for encoder input
                        features.copyOfRange(2, 34)
                    }
                    features.size == FEATURE_COUNT -> features  // Already correct size
                    else -> throw IllegalStateException("Unexpected feature count: ${features.size}, expected $FEATURE_COUNT or 34")
                }
                
                scaleFeatures(adjustedFeatures)
            }
            
            // Step 3: Load replay buffer
            if (!replayBufferManager.loadReplayBuffer()) {
                return TrainingResult(
                    success = false,
                    error = "Failed to load replay buffer"
                )
            }
            
            // The returned statistics are not used.
            replayBufferManager.getStatistics()
            
            // Step 4: Mix the scaled user data with replay samples
            val mixedDataScaled = replayBufferManager.mixWithUserData(userDataScaled)
            
            // An empty mix is treated as failure, so training never runs on zero samples.
            if (mixedDataScaled.mixedData.isEmpty()) {
                return TrainingResult(
                    success = false,
                    error = "Failed to mix data with replay buffer"
                )
            }
            
            val totalSamples = mixedDataScaled.mixedData.size
            
            // Step 5: Load current model version
            val previousVersion = modelManager.getCurrentVersion()
            // The new version number is only claimed by the save in Step 8, after training and
            // threshold both succeed.
            val newVersion = previousVersion + 1
            
            // Training starts from the current version's weights, not from the base model.
            if (!modelManager.loadModel(previousVersion)) {
                return TrainingResult(
                    success = false,
                    error = "Failed to load model"
                )
            }
            
            // Step 6: Training loop (collects the loss of every sample)
            val sampleLosses = mutableListOf<Float>()
            val trainingSamples = mixedDataScaled.mixedData
            
            // Shuffle data for each epoch manually
            val shuffledData = trainingSamples.shuffled()
            
            val trainingEpochs = EPOCHS

            for (epoch in 1..trainingEpochs) {
                // Re-shuffle for each epoch (except first which is already random)
                val epochData = if (epoch > 1) shuffledData.shuffled() else shuffledData
                
                // Autoencoder: input and target are the same sample
                for ((idx, sample) in epochData.withIndex()) {
                    // Input and target are the same vector, so the loss is the reconstruction
                    // error.
                    val loss = modelManager.trainSample(sample, sample)
                    if (loss == null) {
                        // One failed sample aborts training, and no checkpoint is written.
                        return TrainingResult(
                            success = false,
                            error = "Training failed at epoch $epoch, sample ${idx + 1}/${epochData.size}. Check logs for details."
                        )
                    }
                    sampleLosses.add(loss)
                }
            }
            
            // Averages every per-sample loss from all epochs. Example: 10 epochs over 1000 samples
            // average 10000 values.
            val finalLoss = if (sampleLosses.isNotEmpty()) sampleLosses.average().toFloat() else 0f
            
            // Step 7: Compute threshold from training data
            val threshold = computeThreshold(mixedDataScaled.mixedData)
            
            // Step 8: Save checkpoint
            val modelSaved = modelManager.saveCheckpoint(newVersion)
            
            if (!modelSaved) {
                return TrainingResult(
                    success = false,
                    error = "Failed to save checkpoint v$newVersion"
                )
            }
            
            // Return success result with all metrics
            TrainingResult(
                success = true,
                modelVersion = newVersion,
                totalSamples = totalSamples,
                userSamplesAvailable = mixedDataScaled.totalUserSamplesAvailable,
                userSamplesUsed = mixedDataScaled.userSamplesUsed,
                replaySamplesUsed = mixedDataScaled.replaySamplesUsed,
                finalLoss = finalLoss,
                threshold = threshold,
                trainingEpochs = trainingEpochs
            )
            
        } catch (e: Exception) {
            // Any uncaught exception becomes a failed result carrying its message.
            TrainingResult(
                success = false,
                error = "Training failed: ${e.message}"
            )
        }
    }
    
    /**
     * Reset to base model (removes all personalized checkpoints)
     */
    fun resetToBaseModel(): Boolean {
        return modelManager.resetToBaseModel()
    }
    
    /**
     * Close and cleanup resources
     */
    fun close() {
        modelManager.close()
    }
}
