/*
 * Scores a WindowAggregate by how poorly an autoencoder reconstructs it. initialize() must succeed
 * first: it loads scaler mean and scale, preferring a personalized file in app storage over the
 * bundled asset, then obtains a TFLite interpreter from PersonalizedModelManager, preferring the
 * current checkpoint version and otherwise the base model (version 0). detectAnomaly then
 * standardizes the 32 features, runs them through the interpreter's "infer" signature with a plain
 * run as fallback, and turns the mean squared error into an AnomalyResult. close() clears the
 * interpreter, scaler and manager, so initialize() is needed again before further detection.
 */
package com.valtavo.ralnora.ml

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavo.ralnora.aggregator.WindowAggregate
import com.valtavo.ralnora.aggregator.toFeatureArray
import com.valtavo.ralnora.ml.training.PersonalizedModelManager
import java.io.File
import java.io.FileInputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import org.tensorflow.lite.Interpreter

/**
 * Autoencoder anomaly detector running on the TFLite runtime.
 *
 * Uses PersonalizedModelManager to load the latest personalized checkpoint,
 * falling back to the base trainable model when no checkpoint can be loaded.
 */
class AutoencoderDetector(private val context: Context) {

    companion object {
        private const val TAG = "AutoencoderDetector"
        private const val MODEL_FILE = "autoencoder_trainable.tflite"
        private const val TRAINABLE_MODEL_FILE = "autoencoder_trainable.tflite"
        private const val SCALER_FILE = "scaler_params.json"
        private const val PERSONALIZED_SCALER_FILE = "personalized_scaler_params.json"
        /**
         * Scaler parameters, feature arrays and both inference buffers (4 bytes per float, 128
         * bytes) are all sized by this count.
         */
        private const val FEATURE_COUNT = 32
        /**
         * Applied when a caller of detectAnomaly passes no threshold.
         */
        private const val DEFAULT_THRESHOLD = 0.5
        private const val USE_TRAINABLE_MODEL = true
    }

    /**
     * While set, the interpreter is taken from this manager and close() leaves closing it to the
     * manager.
     */
    private var modelManager: PersonalizedModelManager? = null
    /**
     * Version of the loaded checkpoint; 0 means the base model was loaded.
     */
    var checkpointVersion: Int = 0
        private set
    private val gson = Gson()

    var interpreter: Interpreter? = null
        private set
    var scalerParams: ScalerParams? = null
        private set
    /**
     * When true, runInference tries the named signature first; initialize sets it on every
     * successful path.
     */
    private var usingTrainableModel: Boolean = false

    private var useCheckpoint: Boolean = false

    /**
     * True only after a checkpoint with version above 0 actually loaded, not merely when one
     * exists.
     */
    val isPersonalized: Boolean
        get() = useCheckpoint && checkpointVersion > 0

    fun detectAnomaly(
        aggregate: WindowAggregate,
        threshold: Double = DEFAULT_THRESHOLD,
        uid: Int? = null,
        packageName: String? = null,
        appName: String? = null
    ): AnomalyResult {
        // The reported time covers preprocessing, inference and the MSE step, measured on the wall
        // clock.
        val startTime = System.currentTimeMillis()
        try {
            // Any failure, such as a missing scaler or interpreter or a wrong feature count,
            // propagates to the caller unchanged.
            val features = preprocess(aggregate)
            val reconstruction = runInference(features)
            val mse = calculateMSE(features, reconstruction)
            val inferenceTime = System.currentTimeMillis() - startTime
            
            return AnomalyResult.create(
                mse = mse, 
                threshold = threshold, 
                inferenceTimeMs = inferenceTime,
                uid = uid,
                packageName = packageName,
                appName = appName
            )
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * Returns false instead of throwing; every failure below is funneled into the catch and its
     * stack trace printed.
     */
    fun initialize(): Boolean {
        return try {
            // Scaler parameters are loaded before any model, so a malformed or wrongly sized
            // scaler file aborts initialization first.
            scalerParams = loadScalerParams()

            modelManager = PersonalizedModelManager(context)
            // A version above 0 means a personalized checkpoint is available to try.
            val personalizedVersion = modelManager!!.getCurrentVersion()

            if (personalizedVersion > 0) {
                val loaded = modelManager!!.loadModel(personalizedVersion)
                if (loaded) {
                    interpreter = modelManager!!.getInterpreter()
                    if (interpreter == null) {
                        throw IllegalStateException("Interpreter is null after loadModel() returned true")
                    }
                    useCheckpoint = true
                    checkpointVersion = personalizedVersion
                    usingTrainableModel = true
                } else {
                    // A checkpoint that fails to load degrades to the base model rather than
                    // failing initialization.
                    val baseLoaded = modelManager!!.loadModel(0)
                    if (baseLoaded) {
                        interpreter = modelManager!!.getInterpreter()
                        if (interpreter == null) {
                            throw IllegalStateException("Interpreter is null after loadModel(0) returned true")
                        }
                        useCheckpoint = false
                        checkpointVersion = 0
                        usingTrainableModel = true
                    } else {
                        throw IllegalStateException("Failed to load trainable model (both checkpoint and base failed)")
                    }
                }
            } else {
                val baseLoaded = modelManager!!.loadModel(0)
                if (baseLoaded) {
                    interpreter = modelManager!!.getInterpreter()
                    if (interpreter == null) {
                        throw IllegalStateException("Interpreter is null after loadModel(0) returned true")
                    }
                    useCheckpoint = false
                    checkpointVersion = 0
                    usingTrainableModel = true
                } else {
                    throw IllegalStateException("Failed to load base trainable model")
                }
            }

            // Final guard: success requires a non-null interpreter whichever branch ran.
            if (interpreter == null) {
                throw IllegalStateException("Interpreter is null after initialization")
            }

            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun close() {
        // The interpreter is closed directly only when no manager exists; otherwise
        // modelManager.close() below is relied on for it.
        if (modelManager == null) {
            interpreter?.close()
        }
        interpreter = null
        scalerParams = null
        modelManager?.close()
        modelManager = null
    }

    /**
     * Averages squared element differences in double precision, e.g. [1, 2] against [0, 2] gives
     * (1 + 0) / 2 = 0.5.
     */
    private fun calculateMSE(buffer1: FloatArray, buffer2: FloatArray): Double {
        require(buffer1.size == buffer2.size) { "Input and reconstruction sizes must match" }
        var sum = 0.0
        for (i in buffer1.indices) {
            val diff = (buffer1[i] - buffer2[i]).toDouble()
            sum += diff * diff
        }
        return sum / buffer1.size
    }

    /**
     * Builds an interpreter straight from the bundled asset with four threads, without going
     * through PersonalizedModelManager.
     */
    private fun loadModel() {
        val modelFile = loadModelFile()
        val options = Interpreter.Options()
        options.setNumThreads(4)
        interpreter = Interpreter(modelFile, options)
    }

    private fun loadModelFile(): ByteBuffer {
        // openFd works only for assets stored uncompressed in the package; the mapping uses its
        // start offset and declared length within that file.
        val fileDescriptor = context.assets.openFd(TRAINABLE_MODEL_FILE)
        val fileStream = FileInputStream(fileDescriptor.fileDescriptor)
        val fileChannel = fileStream.channel
        val startOffset = fileDescriptor.startOffset
        val declaredLength = fileDescriptor.declaredLength
        val buffer =
            fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength)
        buffer.order(ByteOrder.nativeOrder())
        return buffer
    }

    private fun loadScalerParams(): ScalerParams {
        // A personalized scaler file in app storage takes precedence over the bundled asset.
        val personalizedFile = File(context.filesDir, PERSONALIZED_SCALER_FILE)
        val jsonString = if (personalizedFile.exists()) {
            personalizedFile.readText()
        } else {
            context.assets.open(SCALER_FILE).bufferedReader().use { it.readText() }
        }

        val type = object : TypeToken<Map<String, Any>>() {}.type
        // Gson turns untyped JSON numbers into Double, which is why list entries are read back
        // through Number.
        val json: Map<String, Any> = gson.fromJson(jsonString, type)

        // mapNotNull silently drops non-numeric entries, so a bad entry shortens the array and is
        // then caught by the size check below.
        val mean = (json["mean"] as? List<*>)?.mapNotNull { (it as? Number)?.toDouble() }?.toDoubleArray()
            ?: throw IllegalArgumentException("Missing 'mean' in scaler params")
        val scale = (json["scale"] as? List<*>)?.mapNotNull { (it as? Number)?.toDouble() }?.toDoubleArray()
            ?: throw IllegalArgumentException("Missing 'scale' in scaler params")
        val featureNames = (json["feature_names"] as? List<*>)?.mapNotNull { it as? String }
            ?: throw IllegalArgumentException("Missing 'feature_names' in scaler params")

        if (mean.size != scale.size || mean.size != featureNames.size) {
            throw IllegalArgumentException("Scaler params size mismatch: mean=${mean.size}, scale=${scale.size}, features=${featureNames.size}")
        }

        val scalerType = json["scaler_type"] as? String ?: "StandardScaler"
        // The declared count defaults to the mean length; it is this value, not the array lengths,
        // that is checked against FEATURE_COUNT.
        val nFeatures = (json["n_features"] as? Number)?.toInt() ?: mean.size

        val params = ScalerParams(
            scalerType,
            nFeatures,
            mean,
            scale,
            featureNames,
            null,
            null
        )

        if (params.nFeatures != FEATURE_COUNT) {
            throw IllegalArgumentException("Feature count mismatch: expected $FEATURE_COUNT, got ${params.nFeatures}")
        }

        // Assigns the field as a side effect; initialize also assigns the returned value.
        return params.also {
            scalerParams = it
            it.nFeatures
        }
    }

    private fun preprocess(aggregate: WindowAggregate): FloatArray {
        // Requires a successful initialize; otherwise preprocessing fails before any inference.
        val params = scalerParams ?: throw IllegalStateException("Scaler not loaded")

        // 32-feature array for the trainable model
        val raw = aggregate.toFeatureArray()
        if (raw.size != FEATURE_COUNT) {
            throw IllegalArgumentException("Feature count mismatch: expected $FEATURE_COUNT, got ${raw.size}")
        }

        val scaled = FloatArray(FEATURE_COUNT)
        for (i in raw.indices) {
            // Standard scaling, e.g. raw 10 with mean 4 and scale 2 gives 3.0.
            val scaledValue = (raw[i] - params.mean[i].toFloat()) / params.scale[i].toFloat()
            // An infinite result (zero scale with a nonzero difference) fails the bound, and NaN
            // fails any comparison, so both become 0.
            scaled[i] = if (Math.abs(scaledValue) <= Float.MAX_VALUE) scaledValue else 0f
        }

        return scaled
    }

    private fun runDirectInference(features: FloatArray): FloatArray {
        val interpreter = this.interpreter ?: throw IllegalStateException("Model not loaded")

        // Floats are written in native byte order, matching how the interpreter reads direct
        // buffers.
        val inputBuffer = ByteBuffer.allocateDirect(4 * FEATURE_COUNT).apply {
            order(ByteOrder.nativeOrder())
            for (f in features) putFloat(f)
        }

        val outputBuffer = ByteBuffer.allocateDirect(4 * FEATURE_COUNT).apply {
            order(ByteOrder.nativeOrder())
        }

        // putFloat left the position at the end, so the buffer is rewound for the interpreter to
        // read from the start.
        inputBuffer.rewind()
        (outputBuffer as Buffer).rewind()

        interpreter.run(inputBuffer, outputBuffer)

        // Rewound again so the 32 reconstructed floats are read from the beginning.
        outputBuffer.rewind()
        val output = FloatArray(FEATURE_COUNT)
        for (i in 0 until FEATURE_COUNT) { output[i] = outputBuffer.float }
        return output
    }

    /**
     * Any exception from the signature path, including a runtime lacking runSignature, falls back
     * to a plain run on the same features.
     */
    private fun runInference(features: FloatArray): FloatArray {
        val interpreter = this.interpreter ?: throw IllegalStateException("Model not loaded")

        return if (usingTrainableModel) {
            try {
                runSignatureInference(features)
            } catch (e: Exception) {
                runDirectInference(features)
            }
        } else {
            runDirectInference(features)
        }
    }

    private fun runSignatureInference(features: FloatArray): FloatArray {
        val interpreter = this.interpreter ?: throw IllegalStateException("Model not loaded")
        return try {
            val inputBuffer = ByteBuffer.allocateDirect(4 * FEATURE_COUNT).apply {
                order(ByteOrder.nativeOrder())
                for (f in features) putFloat(f)
            }

            val outputBuffer = ByteBuffer.allocateDirect(4 * FEATURE_COUNT).apply {
                order(ByteOrder.nativeOrder())
            }

            inputBuffer.rewind()
            // The signature's input tensor is named "x" and its output "output".
            val inputs: MutableMap<String, Any> = mutableMapOf("x" to inputBuffer)
            outputBuffer.rewind()
            val outputs: MutableMap<String, Any> = mutableMapOf("output" to outputBuffer)

            // Invoked reflectively since runSignature may be missing from the runtime
            val runSignatureMethod = Interpreter::class.java.getMethod(
                "runSignature",
                Map::class.java, Map::class.java, String::class.java
            )

            // getMethod throws when the method is absent and invoke wraps runtime errors in
            // InvocationTargetException; both reach runInference's fallback.
            runSignatureMethod.invoke(interpreter, inputs, outputs, "infer")

            outputBuffer.rewind()
            // Reads the 32 reconstructed values in the same native order they were written.
            val output = FloatArray(FEATURE_COUNT)
            for (i in 0 until FEATURE_COUNT) { output[i] = outputBuffer.float }
            output
        } catch (e: Exception) {
            throw e
        }
    }
}
