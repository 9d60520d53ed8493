package com.valtavo.ralnora.ml.training

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Manages the replay buffer loaded from assets and mixes it with user data.
 */
class ReplayBufferManager(private val context: Context) {
    private val TAG = "VPN/ReplayBuffer"
    private val gson = Gson()

    var replayBuffer: List<FloatArray>? = null
        private set

    companion object {
        private const val REPLAY_BUFFER_FILE = "replay_buffer_samples.ndjson"
        private const val FEATURE_COUNT = 32

        const val USER_SAMPLE_TARGET = 600
        const val TRAINING_SET_SIZE = 1000
    }

    /**
     * Loads the replay buffer from assets into memory.
     * Samples whose feature count differs from [FEATURE_COUNT] are skipped.
     */
    fun loadReplayBuffer(): Boolean {
        // A loaded buffer, even an empty one, is never read again from assets. A failed load
        // leaves it null, so a later call tries again.
        if (replayBuffer != null) {
            return true
        }

        val samples = mutableListOf<FloatArray>()
        try {
            context.assets.open(REPLAY_BUFFER_FILE).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream)).use { reader ->
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        try {
                            val json = gson.fromJson(line, JsonObject::class.java)
                            val featuresArray = json.getAsJsonArray("features")
                            val features = FloatArray(featuresArray.size()) { i ->
                                featuresArray[i].asFloat
                            }
                            if (features.size == FEATURE_COUNT) {
                                samples.add(features)
                            }
                        } catch (e: Exception) {
                            // Malformed lines are skipped.
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Samples parsed before the failure are dropped, and the buffer stays null.
            return false
        }

        // This can be an empty list if no line had exactly FEATURE_COUNT features. It still counts
        // as loaded.
        replayBuffer = samples
        return true
    }

    /**
     * Mixes user data with replay samples to create a training set of up to
     * [TRAINING_SET_SIZE] samples.
     *
     * @param userData List of user's training samples.
     * @return The mixed training set together with the sample counts.
     */
    fun mixWithUserData(userData: List<FloatArray>): MixResult {
        val buffer = replayBuffer
        if (buffer == null) {
            // With no replay buffer, the training set is only user data, capped at
            // TRAINING_SET_SIZE.
            val resultData = if (userData.size > TRAINING_SET_SIZE) {
                userData.shuffled().take(TRAINING_SET_SIZE)
            } else {
                userData.shuffled()
            }
            return MixResult(
                mixedData = resultData,
                userSamplesUsed = resultData.size,
                replaySamplesUsed = 0,
                totalUserSamplesAvailable = userData.size
            )
        }

        if (userData.isEmpty()) {
            // With no user data, the set is replay samples only, up to TRAINING_SET_SIZE.
            val replay = sampleRandom(minOf(TRAINING_SET_SIZE, buffer.size))
            return MixResult(
                mixedData = replay,
                userSamplesUsed = 0,
                replaySamplesUsed = replay.size,
                totalUserSamplesAvailable = 0
            )
        }

        val mixedData = mutableListOf<FloatArray>()
        
        // Add a random subset of the user data
        val numUserSamples = minOf(userData.size, USER_SAMPLE_TARGET)
        mixedData.addAll(userData.shuffled().take(numUserSamples))

        // Fill remaining slots with replay data
        val numReplaySamples = TRAINING_SET_SIZE - numUserSamples
        // Example: 250 user samples leave 750 slots. A buffer of 400 fills 400 of them, giving 650
        // in total. Since USER_SAMPLE_TARGET is below TRAINING_SET_SIZE, at least 400 slots are
        // always left here.
        val actualReplaySamples = if (numReplaySamples > 0) {
            val replay = sampleRandom(minOf(numReplaySamples, buffer.size))
            mixedData.addAll(replay)
            replay.size
        } else {
            0
        }

        // Shuffle the combined data
        mixedData.shuffle()

        return MixResult(
            mixedData = mixedData.toList(),
            userSamplesUsed = numUserSamples,
            replaySamplesUsed = actualReplaySamples,
            totalUserSamplesAvailable = userData.size
        )
    }

    /**
     * Creates mini-batches of specified size for training.
     *
     * @param mixedData The mixed training set.
     * @param batchSize Samples per batch (default 32).
     * @return List of mini-batches.
     */
    fun createBatches(mixedData: List<FloatArray>, batchSize: Int = 32): List<Array<FloatArray>> {
        if (mixedData.isEmpty()) {
            return emptyList()
        }

        val batches = mutableListOf<Array<FloatArray>>()
        var startIndex = 0

        // This check comes after the empty-list return, so an empty list with batchSize 0 returns
        // no batches and does not throw.
        require(batchSize > 0) { "Step must be positive, was: $batchSize." }

        while (startIndex < mixedData.size) {
            // Example: 1000 samples with batchSize 32 give 31 full batches and a last batch of 8.
            val endIndex = minOf(startIndex + batchSize, mixedData.size)
            // The batch array holds the same FloatArray references as mixedData. The rows are not
            // copied.
            val batch = mixedData.subList(startIndex, endIndex).toTypedArray()
            batches.add(batch)
            startIndex = endIndex
        }

        return batches
    }

    /**
     * Samples n random samples from the replay buffer.
     */
    fun sampleRandom(count: Int): List<FloatArray> {
        val source = replayBuffer ?: return emptyList()
        // Asking for at least the whole buffer returns every sample in stored order, unshuffled.
        if (count >= source.size) {
            return source.toList()
        }
        return source.shuffled().take(count)
    }

    /**
     * Returns statistics about the replay buffer.
     */
    fun getStatistics(): ReplayBufferStats {
        return if (replayBuffer != null) {
            ReplayBufferStats(
                loaded = true,
                sampleCount = replayBuffer!!.size,
                featureCount = FEATURE_COUNT
            )
        } else {
            // A featureCount of 0 marks the buffer as not loaded.
            ReplayBufferStats(loaded = false, sampleCount = 0, featureCount = 0)
        }
    }
}
