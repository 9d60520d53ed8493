/*
 * Wraps one TensorFlow Lite interpreter built from a trainable model bundled in the app assets,
 * and drives the model's named signatures for inference, training steps and checkpoint save and
 * restore. loadModel must run first: it maps the asset, builds the interpreter and can restore
 * weights from a versioned checkpoint file in the app's private files directory. While no
 * interpreter exists, every model call returns null or false. Checkpoints are stored as
 * checkpoint_v<N>.ckpt files with JSON metadata beside them, and a small text file records which
 * version is current. Saving a checkpoint moves that pointer and prunes older versions, while
 * deleting or resetting moves it back.
 */
package com.valtavo.ralnora.ml.training

import android.content.Context
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import org.tensorflow.lite.Interpreter

/**
 * Manages the TensorFlow Lite model for on-device training.
 * Handles model loading, inference, training, and checkpoint management.
 */
class PersonalizedModelManager(private val context: Context) {

    private val TAG = "VPN/ModelManager"
    /**
     * The single shared interpreter; null means no model is loaded, and close, resetToBaseModel
     * and loadModel all replace or clear it.
     */
    private var interpreter: Interpreter? = null
    private val gson = Gson()

    companion object {
        // Must name an asset that openFd can open, which means it is stored uncompressed in the
        // package.
        private const val TRAINABLE_MODEL_FILE = "autoencoder_trainable.tflite"
        private const val CHECKPOINTS_DIR = "checkpoints"
        private const val CURRENT_VERSION_FILE = "current_checkpoint.txt"
        // With a value of 1, cleanupOldCheckpoints keeps only the highest-numbered checkpoint on
        // disk.
        private const val MAX_CHECKPOINTS = 1 // Keep only the latest checkpoint

        // Every sample, input or target, must hold exactly this many floats; buffers are sized
        // from it at 4 bytes per float.
        const val FEATURE_COUNT = 32
    }

    /**
     * Load the TFLite model from assets.
     */
    fun loadModel(checkpointVersion: Int = getCurrentVersion()): Boolean {
        // The default argument reads the version file when the call is made, so a plain
        // loadModel() resumes from the recorded current checkpoint.
        return try {
            // Close existing interpreter
            interpreter?.close()
            // Clearing the field before rebuilding means any later failure leaves the manager
            // unloaded rather than holding a closed interpreter.
            interpreter = null

            // Load native libraries
            try {
                // A missing library is ignored here so that loading continues; the flex library is
                // tried the same way.
                System.loadLibrary("tensorflowlite_jni")
            } catch (e: UnsatisfiedLinkError) {
                e.message
            }
            try {
                System.loadLibrary("tensorflowlite_flex_jni")
            } catch (e: UnsatisfiedLinkError) {
                e.message
            }

            val modelBuffer = loadModelFile()
            modelBuffer.capacity()

            // Runs interpreter work on four threads.
            val options = Interpreter.Options().apply { setNumThreads(4) }
            interpreter = Interpreter(modelBuffer, options)

            // Restore checkpoint if exists and version > 0
            if (checkpointVersion > 0) {
                val checkpointFile = getCheckpointFile(checkpointVersion)
                // A missing checkpoint file is not an error: the base weights are kept and the
                // method still returns true.
                if (checkpointFile.exists()) {
                    checkpointFile.absolutePath
                    // If restoring fails, the fresh interpreter is discarded so callers never run
                    // with base weights while believing a checkpoint is loaded.
                    if (!restoreCheckpoint(checkpointVersion)) {
                        interpreter?.close()
                        interpreter = null
                        return false
                    }
                } else {
                    checkpointFile.absolutePath
                }
            }

            true
        } catch (e: Exception) {
            e.message
            // Any exception from mapping the asset or building the interpreter ends in false.
            e.printStackTrace()
            false
        }
    }

    /**
     * Run inference (reconstruct) on a single sample using signatures.
     * Returns the reconstructed output.
     */
    fun infer(features: FloatArray): FloatArray? {
        // This check sits outside the try, so a wrong size throws to the caller instead of
        // returning null, unlike trainSample.
        if (features.size != FEATURE_COUNT) {
            throw IllegalArgumentException("Expected $FEATURE_COUNT features, got ${features.size}")
        }

        return try {
            val interp = interpreter ?: return null

            // Create Input Buffer
            val inputBuffer = ByteBuffer.allocateDirect(FEATURE_COUNT * 4).apply {
                order(ByteOrder.nativeOrder())
                features.forEach { putFloat(it) }
            }

            // Create Output Buffer
            val outputBuffer = ByteBuffer.allocateDirect(FEATURE_COUNT * 4).apply {
                order(ByteOrder.nativeOrder())
            }

            // Call 'infer' signature via reflection
            val inputs = mutableMapOf<String, Any>()
            // The putFloat calls left the position at 128, so the buffer is rewound for the
            // interpreter to read from the start.
            inputBuffer.rewind()
            inputs["x"] = inputBuffer
            val outputs = mutableMapOf<String, Any>()
            outputBuffer.rewind()
            outputs["output"] = outputBuffer
            
            // runSignature is called by reflection on the model's "infer" signature, with input
            // name "x" and output name "output". A missing method, or an error inside the call
            // (wrapped in an InvocationTargetException), lands in the catch below and gives null.
            Interpreter::class.java.getMethod("runSignature", Map::class.java, Map::class.java, String::class.java)
                .invoke(interp, inputs, outputs, "infer")

            // Read output
            outputBuffer.rewind()
            val result = FloatArray(FEATURE_COUNT)
            for (i in 0 until FEATURE_COUNT) {
                result[i] = outputBuffer.float
            }

            result
        } catch (e: Exception) {
            e.message
            null
        }
    }

    /**
     * Perform a single training step using signatures.
     * Returns the reconstruction loss.
     */
    fun trainSample(sampleX: FloatArray, sampleY: FloatArray): Float? {
        return try {
            // Returns null when no model is loaded; the size checks below are inside the try, so a
            // mismatch also ends as null.
            val interp = interpreter ?: return null

            if (sampleX.size != FEATURE_COUNT) {
                throw IllegalArgumentException("Sample X size mismatch: expected $FEATURE_COUNT, got ${sampleX.size}")
            }
            if (sampleY.size != FEATURE_COUNT) {
                throw IllegalArgumentException("Sample Y size mismatch: expected $FEATURE_COUNT, got ${sampleY.size}")
            }

            // Create Buffers
            val inputBuffer = ByteBuffer.allocateDirect(FEATURE_COUNT * 4).apply {
                order(ByteOrder.nativeOrder())
                sampleX.forEach { putFloat(it) }
            }

            val targetBuffer = ByteBuffer.allocateDirect(FEATURE_COUNT * 4).apply {
                order(ByteOrder.nativeOrder())
                sampleY.forEach { putFloat(it) }
            }

            // A 4-byte buffer holds the single float32 loss that the "train" signature writes to
            // its "loss" output.
            val lossBuffer = ByteBuffer.allocateDirect(4).apply {
                order(ByteOrder.nativeOrder())
            }

            // Call 'train' signature via reflection
            val inputs = mutableMapOf<String, Any>()
            inputBuffer.rewind()
            targetBuffer.rewind()
            inputs["x"] = inputBuffer
            inputs["y"] = targetBuffer
            val outputs = mutableMapOf<String, Any>()
            lossBuffer.rewind()
            outputs["loss"] = lossBuffer

            // A single call runs the "train" signature once on this one sample, with "x" as input
            // and "y" as target.
            Interpreter::class.java.getMethod("runSignature", Map::class.java, Map::class.java, String::class.java)
                .invoke(interp, inputs, outputs, "train")

            lossBuffer.rewind()
            val resultLoss = lossBuffer.float
            
            resultLoss
        } catch (e: Exception) {
            e.message
            null
        }
    }

    /**
     * Train on a batch. Resizes the model inputs to the batch size when needed
     * and runs the 'train' signature once for the whole batch.
     * Returns the loss.
     */
    fun trainBatch(batchX: Array<FloatArray>, batchY: Array<FloatArray>): Float? {
        return try {
             // As in trainSample, a missing interpreter, mismatched batch lengths or an empty
             // batch all end as null.
             val interp = interpreter ?: return null
             
             val size = batchX.size
             if (size != batchY.size) throw IllegalArgumentException("Batch sizes must match")
             if (size <= 0) throw IllegalArgumentException("Batch size must be > 0")
             
             // 1. Resize inputs to match batch size if needed
             try {
                  // Try to find 'train' signature input indices
                  var method: Method? = null
                  // If getSignatureInputs is not found, method stays null and the shape-based
                  // fallback below is used.
                  try {
                      // getSignatureInputs may be missing depending on the TFLite version,
                      // so it is looked up via reflection.
                      method = Interpreter::class.java.getMethod("getSignatureInputs", String::class.java)
                  } catch (e: NoSuchMethodException) {
                      // Method not found, ignore
                  }

                  if (method != null) {
                      // Maps each input name of the "train" signature to its tensor index; the
                      // safe cast gives null, which skips resizing, if the result is not a map.
                      val inputIndices = method.invoke(interp, "train") as? Map<String, Int>
                      if (inputIndices != null) {
                          for ((name, idxObj) in inputIndices) {
                              // Only the 'x' and 'y' inputs carry the batch dimension
                              if (name != "x" && name != "y") continue
                              // Unbox Integer to Int
                              val idx = idxObj as Int

                              val shape = interp.getInputTensor(idx).shape()
                              // For example, a stored shape of [1, 32] with a batch of 8 becomes
                              // [8, 32]; an input whose first dimension already equals the batch
                              // size is left alone.
                              if (shape.isNotEmpty() && shape[0] != size) {
                                  val newShape = shape.clone()
                                  newShape[0] = size
                                  interp.resizeInput(idx, newShape)
                                  shape.contentToString()
                                  newShape.contentToString()
                              }
                          }
                      }
                  } else {
                      // Fallback: Just resize inputs to 'size' if they match 'size' dim
                      val inputCount = try { 
                           // If the count can't be read, up to 10 indices are tried.
                           Interpreter::class.java.getMethod("getInputTensorCount").invoke(interp) as Int 
                      } catch (e: Exception) { 10 } // Assume reasonable limit

                      for (i in 0 until inputCount) {
                          try {
                             val shape = interp.getInputTensor(i).shape()
                             // Only rank-2 inputs whose second dimension is 32 are treated as
                             // batched and resized.
                             if (shape.size == 2 && shape[1] == FEATURE_COUNT && shape[0] != size) {
                                 val newShape = intArrayOf(size, FEATURE_COUNT)
                                 interp.resizeInput(i, newShape)
                                 shape.contentToString()
                                 newShape.contentToString()
                             }
                          } catch (e: Exception) {
                              if (i < 5) {
                                  e.message
                              }
                              // The first index that throws ends the scan, so later inputs are
                              // never checked.
                              break // Stop if tensor index invalid
                          }
                      }
                  }
                  
                  // Tensors must be reallocated after resizeInput and before running. Any error in
                  // this whole resize step is swallowed, and the run goes ahead with the existing
                  // shapes.
                  interp.allocateTensors()
             } catch (e: Exception) {
                 e.message
             }
             

             // 2. Create Buffers for entire batch (Flattened)
             // Shape is (Size, FEATURE_COUNT)
             val totalFloats = size * FEATURE_COUNT
             // Rows are packed one after another; a batch of 8 needs 8 × 32 = 256 floats, or 1024
             // bytes per buffer.
             val inputBuffer = java.nio.ByteBuffer.allocateDirect(totalFloats * 4).apply {
                 order(java.nio.ByteOrder.nativeOrder())
             }
             val targetBuffer = java.nio.ByteBuffer.allocateDirect(totalFloats * 4).apply {
                 order(java.nio.ByteOrder.nativeOrder())
             }
             
             // 3. Fill Buffers
             for (i in 0 until size) {
                 // A bad row throws partway through filling; the outer catch turns it into null
                 // and the partly filled buffers are discarded.
                 if (batchX[i].size != FEATURE_COUNT) throw IllegalArgumentException("Batch X[$i] size mismatch: expected $FEATURE_COUNT, got ${batchX[i].size}")
                 if (batchY[i].size != FEATURE_COUNT) throw IllegalArgumentException("Batch Y[$i] size mismatch: expected $FEATURE_COUNT, got ${batchY[i].size}")
                 
                 batchX[i].forEach { inputBuffer.putFloat(it) }
                 batchY[i].forEach { targetBuffer.putFloat(it) }
             }
             
             // 4. Prepare Loss Buffer (Scalar)
             val lossBuffer = java.nio.ByteBuffer.allocateDirect(4).apply { 
                 order(java.nio.ByteOrder.nativeOrder()) 
             }
             
             // 5. Run Train Signature
             val inputs = mutableMapOf<String, Any>()
             inputBuffer.rewind()
             targetBuffer.rewind()
             inputs["x"] = inputBuffer
             inputs["y"] = targetBuffer
             
             val outputs = mutableMapOf<String, Any>()
             lossBuffer.rewind()
             outputs["loss"] = lossBuffer
             
              // Validate capacities right before run
              if (inputBuffer.capacity() != totalFloats * 4) throw IllegalArgumentException("Input X buffer size mismatch: expected ${totalFloats * 4}, got ${inputBuffer.capacity()}")
              if (targetBuffer.capacity() != totalFloats * 4) throw IllegalArgumentException("Input Y buffer size mismatch: expected ${totalFloats * 4}, got ${targetBuffer.capacity()}")
              
              // The "train" signature is called once for the whole batch, and the loss read back
              // is the single scalar it writes.
              Interpreter::class.java.getMethod("runSignature", Map::class.java, Map::class.java, String::class.java)
                 .invoke(interp, inputs, outputs, "train")
             
             lossBuffer.rewind()
             val finalLoss = lossBuffer.float
             
             finalLoss
             
        } catch (e: Exception) {
            e.message
            null
        }
    }

    /**
     * Save checkpoint after training using signatures.
     */
    fun saveCheckpoint(version: Int): Boolean {
        return try {
            // Returns false when no model is loaded. The result of mkdirs is ignored because the
            // directory may already exist.
            val interp = interpreter ?: return false
            val checkpointDir = File(context.filesDir, CHECKPOINTS_DIR)
            
            // Ensure directory exists
            checkpointDir.mkdirs()

            val checkpointFile = getCheckpointFile(version)

            // Call 'save' signature via reflection
            val checkpointPathStr = checkpointFile.absolutePath
            // The path is passed as a one-element String array to feed the signature's string
            // input "checkpoint_path"; the "save" signature writes the file at that path.
            val inputs = mutableMapOf<String, Any>("checkpoint_path" to arrayOf(checkpointPathStr))
            val outputs = mutableMapOf<String, Any>()
             
            Interpreter::class.java.getMethod("runSignature", Map::class.java, Map::class.java, String::class.java)
                 .invoke(interp, inputs, outputs, "save")

            // The pointer and metadata change only after the save call returns, and pruning runs
            // last. For example, saving version 3 while 1 and 2 exist deletes 1 and 2. A saved
            // version lower than an existing one is itself the one deleted.
            setCurrentVersion(version)
            saveMetadata(version)
            cleanupOldCheckpoints()

            true
        } catch (e: Exception) {
            e.message
            false
        }
    }

    /**
     * Restore from checkpoint using signatures.
     */
    fun restoreCheckpoint(version: Int): Boolean {
        return try {
            // Needs a loaded interpreter, because the "restore" signature reads the checkpoint
            // file into it.
            val interp = interpreter ?: return false
            val checkpointFile = getCheckpointFile(version)
            
            // A missing file returns false without calling the model.
            if (!checkpointFile.exists()) {
                return false
            }
            

            val checkpointPathStr = checkpointFile.absolutePath

            // Call 'restore' signature via reflection
            val inputs = mutableMapOf<String, Any>("checkpoint_path" to arrayOf(checkpointPathStr))
            val outputs = mutableMapOf<String, Any>()
            
            Interpreter::class.java.getMethod("runSignature", Map::class.java, Map::class.java, String::class.java)
                 .invoke(interp, inputs, outputs, "restore")
            
            true
        } catch (e: Exception) {
            e.message
            false
        }
    }

    /**
     * Get metadata for a checkpoint version.
     */
    fun loadMetadata(version: Int): CheckpointMetadata? {
        return try {
            // Returns null both when no metadata file exists and when reading or parsing it
            // throws.
            val metadataFile = getMetadataFile(version)
            if (!metadataFile.exists()) return null

            gson.fromJson(metadataFile.readText(), CheckpointMetadata::class.java)
        } catch (e: Exception) {
            e.message
            null
        }
    }

    /**
     * Get list of all available checkpoint versions.
     */
    fun getAvailableVersions(): List<Int> {
        val checkpointDir = File(context.filesDir, CHECKPOINTS_DIR)
        if (!checkpointDir.exists()) return emptyList()

        // listFiles gives null when the directory can't be read, which becomes an empty list. A
        // name such as checkpoint_v12.ckpt yields 12; names whose middle isn't an integer are
        // skipped. The result is sorted in ascending order.
        return checkpointDir.listFiles()
            ?.filter { it.name.startsWith("checkpoint_v") && it.name.endsWith(".ckpt") }
            ?.mapNotNull { file ->
                file.name
                    .removePrefix("checkpoint_v")
                    .removeSuffix(".ckpt")
                    .toIntOrNull()
            }
            ?.sorted()
            ?: emptyList()
    }

    /**
     * Delete a specific checkpoint.
     */
    fun deleteCheckpoint(version: Int): Boolean {
        return try {
            // The checkpoint file is deleted first, and the metadata file only if that succeeds.
            // The also block sees the result of the metadata deletion, so the pointer moves only
            // when both files are gone. It then points to the highest remaining version, or 0 when
            // none are left.
            getCheckpointFile(version).delete() && getMetadataFile(version).delete()
                .also { deleted ->
                    if (deleted && version == getCurrentVersion()) {
                        val latestVersion = getAvailableVersions().lastOrNull() ?: 0
                        setCurrentVersion(latestVersion)
                    }
                }
        } catch (e: Exception) {
            e.message
            false
        }
    }

    /**
     * Reset to base model (version 0).
     */
    fun resetToBaseModel(): Boolean {
        // Each deletion may move the pointer, so it is set to 0 explicitly afterwards.
        // loadModel(0) then rebuilds from the asset without restoring, and its result becomes this
        // method's result.
        return try {
            // Delete all checkpoints
            getAvailableVersions().forEach { deleteCheckpoint(it) }

            // Set version to 0
            setCurrentVersion(0)

            // Reload base model
            loadModel(0)
        } catch (e: Exception) {
            e.message
            false
        }
    }

    /**
     * Get the interpreter instance for advanced use.
     */
    fun getInterpreter(): Interpreter? = interpreter

    /**
     * Close and cleanup.
     */
    fun close() {
        // After this call, model operations return null or false until loadModel runs again.
        interpreter?.close()
        interpreter = null
    }

    // Private helpers

    private fun loadModelFile(): MappedByteBuffer {
        val assets = context.assets

        // DEBUG: List assets to find the right name
        try {
            // The listing result only feeds an unused string, but an exception while listing is
            // rethrown and makes loadModel return false.
            val list = assets.list("")
            if (list != null && !list.contains(TRAINABLE_MODEL_FILE)) {
                list.take(10).joinToString(", ")
            }
        } catch (e: Exception) {
            e.message
            throw e
        }

        // Try to load model file from assets
        try {
            // The descriptor points into the app package, so the model occupies declaredLength
            // bytes starting at startOffset rather than the whole file.
            val fd = assets.openFd(TRAINABLE_MODEL_FILE)
            fd.declaredLength
            fd.startOffset

            return FileInputStream(fd.fileDescriptor).use { fis ->
                val channel = fis.channel
                // Map the ENTIRE length returned by openFd, starting at startOffset
                val mapSize = fd.declaredLength
                // The read-only mapping stays valid after the stream and descriptor are closed, so
                // the returned buffer can outlive this block.
                val buffer = channel.map(FileChannel.MapMode.READ_ONLY, fd.startOffset, mapSize)
                buffer.capacity()

                try {
                    // Errors while closing are ignored because the buffer is already mapped.
                    fd.close()
                } catch (e: Exception) {
                    e.message
                }

                buffer
            }
        } catch (e: IOException) {
            e.message
            // I/O errors such as a missing asset are rethrown; loadModel catches them and returns
            // false.
            throw e
        }
    }

    /**
     * Produces paths of the form filesDir/checkpoints/checkpoint_v<version>.ckpt, which must stay
     * in step with the name parsing in getAvailableVersions.
     */
    private fun getCheckpointFile(version: Int): File {
        return File(File(context.filesDir, CHECKPOINTS_DIR), "checkpoint_v$version.ckpt")
    }

    /**
     * The metadata file sits beside its checkpoint and shares its version number.
     */
    private fun getMetadataFile(version: Int): File {
        return File(File(context.filesDir, CHECKPOINTS_DIR), "checkpoint_v$version.json")
    }


    /**
     * Records the version, the save time in milliseconds since the epoch and the model asset name,
     * overwriting any earlier metadata for that version.
     */
    private fun saveMetadata(version: Int) {
        val metadata = CheckpointMetadata(
            version = version,
            timestamp = System.currentTimeMillis(),
            modelFile = TRAINABLE_MODEL_FILE
        )
        getMetadataFile(version).writeText(gson.toJson(metadata))
    }

    /**
     * A missing file, or text that isn't an integer after trimming, yields 0, which loadModel
     * treats as the base model.
     */
    fun getCurrentVersion(): Int {
        val versionFile = File(context.filesDir, CURRENT_VERSION_FILE)
        return if (versionFile.exists()) {
            versionFile.readText().trim().toIntOrNull() ?: 0
        } else 0
    }

    private fun setCurrentVersion(version: Int) {
        // Overwrites the pointer file with the plain decimal version number.
        File(context.filesDir, CURRENT_VERSION_FILE).writeText(version.toString())
    }

    private fun cleanupOldCheckpoints() {
        // Counts only checkpoint files with parsable versions, in ascending order, so dropLast
        // keeps the newest MAX_CHECKPOINTS versions.
        val versions = getAvailableVersions()
        if (versions.size > MAX_CHECKPOINTS) {
            // Delete oldest checkpoints
            versions.dropLast(MAX_CHECKPOINTS).forEach { deleteCheckpoint(it) }
        }
    }
}
