// Stand-in for org.tensorflow.lite.Interpreter (TensorFlow Lite Java API, org.tensorflow:tensorflow-lite),
// whose native runtime (libtensorflowlite_jni + Flex delegate) exists only for Android. It covers exactly
// the surface the app calls (com.valtavo.ralnora.ml.AutoencoderDetector, ml.training.PersonalizedModelManager)
// and computes for real a small dense autoencoder over the 32 standardized features:
//   hidden = tanh(W1 x + b1), output = W2 hidden + b2, loss = mean((output - y)^2).
// Signatures: "infer" {x} -> {output}; "train" {x, y} -> {loss} (one SGD step, batch = rows in x);
// "save"/"restore" {checkpoint_path} write/read the weights. run(in, out) = infer on the default subgraph.
// Model file (src/main/assets/autoencoder_trainable.tflite) and checkpoints share one little-endian format:
//   bytes "AEv1", int32 inputDim, int32 hiddenDim, float32 learningRate,
//   float32 W1[hidden][input], b1[hidden], W2[input][hidden], b2[input].
package org.tensorflow.lite;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Map;

/**
 * Unlike the library, which runs whatever graph the model file holds, this stub reads only the
 * weight layout described above, so the signature keys, their inputs, the single input tensor and
 * its shape are fixed by this class rather than read from the model.
 */
public final class Interpreter implements AutoCloseable {

    public static class Options {
        private int numThreads = -1;

        public Options() {
        }

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public int getNumThreads() {
            return numThreads;
        }
    }

    private static final int MAGIC = 0x31764541; // "AEv1" read little-endian

    private int inputDim;
    private int hiddenDim;
    private float learningRate;
    private float[] w1;
    private float[] b1;
    private float[] w2;
    private float[] b2;
    private int[] inputShape;
    private boolean closed;

    public Interpreter(ByteBuffer modelBuffer) {
        this(modelBuffer, null);
    }

    /**
     * The options argument is ignored, so a thread count set through Options has no effect here,
     * whereas the library applies it to its native runtime.
     */
    public Interpreter(ByteBuffer modelBuffer, Options options) {
        if (modelBuffer == null) {
            throw new IllegalArgumentException("Model ByteBuffer is null");
        }
        ByteBuffer buf = modelBuffer.duplicate();
        buf.rewind();
        readWeights(buf);
        inputShape = new int[] {1, inputDim};
    }

    public synchronized void runSignature(Map<String, Object> inputs, Map<String, Object> outputs, String signatureKey) {
        checkOpen();
        if (signatureKey == null) {
            throw new IllegalArgumentException("Signature key is null");
        }
        switch (signatureKey) {
            case "infer": {
                float[] x = readFloats(require(inputs, "x"));
                writeFloats(require(outputs, "output"), forward(x, null));
                break;
            }
            case "train": {
                float[] x = readFloats(require(inputs, "x"));
                float[] y = readFloats(require(inputs, "y"));
                if (x.length != y.length) {
                    throw new IllegalArgumentException("Inputs x and y differ in size: " + x.length + " vs " + y.length);
                }
                float loss = trainStep(x, y);
                Object out = outputs == null ? null : outputs.get("loss");
                if (out != null) {
                    writeFloats(out, new float[] {loss});
                }
                break;
            }
            case "save":
                writeCheckpoint(checkpointPath(inputs));
                break;
            case "restore":
                readCheckpoint(checkpointPath(inputs));
                break;
            default:
                throw new IllegalArgumentException("Input error: Signature " + signatureKey + " not found.");
        }
    }

    /**
     * The number of rows comes only from the length of the input (for example 64 floats with an
     * inputDim of 32 gives two rows), not from the shape set by resizeInput.
     */
    public synchronized void run(Object input, Object output) {
        checkOpen();
        writeFloats(output, forward(readFloats(input), null));
    }

    public String[] getSignatureKeys() {
        return new String[] {"infer", "train", "save", "restore"};
    }

    public String[] getSignatureInputs(String signatureKey) {
        switch (signatureKey) {
            case "infer": return new String[] {"x"};
            case "train": return new String[] {"x", "y"};
            case "save":
            case "restore": return new String[] {"checkpoint_path"};
            default: throw new IllegalArgumentException("Input error: Signature " + signatureKey + " not found.");
        }
    }

    public int getInputTensorCount() {
        return 1;
    }

    public Tensor getInputTensor(int inputIndex) {
        if (inputIndex != 0) {
            throw new IllegalArgumentException("Invalid input Tensor index: " + inputIndex);
        }
        final int[] shape = inputShape.clone();
        return () -> shape.clone();
    }

    /**
     * This rejects at once any shape other than [rows, inputDim] with rows above zero. The stored
     * shape is then used only by getInputTensor, and no buffers are resized.
     */
    public synchronized void resizeInput(int idx, int[] dims) {
        if (idx != 0 || dims == null || dims.length != 2 || dims[1] != inputDim || dims[0] <= 0) {
            throw new IllegalArgumentException("Cannot resize input " + idx);
        }
        inputShape = dims.clone();
    }

    /**
     * This only checks that the interpreter is open: no tensors are allocated or checked against
     * resized shapes, as the library does here.
     */
    public void allocateTensors() {
        checkOpen();
    }

    /**
     * This only sets a flag, since there is no native memory to free. Afterwards run, runSignature
     * and allocateTensors throw, but the signature queries, getInputTensor and resizeInput still
     * answer.
     */
    @Override
    public synchronized void close() {
        closed = true;
    }

    // ---- the autoencoder ----

    /** Forward pass over every row of x; hiddenOut (rows * hiddenDim) receives the activations if given. */
    private float[] forward(float[] x, float[] hiddenOut) {
        int rows = rowsOf(x);
        float[] out = new float[rows * inputDim];
        float[] h = new float[hiddenDim];
        for (int r = 0; r < rows; r++) {
            int xo = r * inputDim;
            for (int j = 0; j < hiddenDim; j++) {
                double s = b1[j];
                for (int i = 0; i < inputDim; i++) {
                    s += w1[j * inputDim + i] * x[xo + i];
                }
                h[j] = (float) Math.tanh(s);
                if (hiddenOut != null) {
                    hiddenOut[r * hiddenDim + j] = h[j];
                }
            }
            for (int i = 0; i < inputDim; i++) {
                double s = b2[i];
                for (int j = 0; j < hiddenDim; j++) {
                    s += w2[i * hiddenDim + j] * h[j];
                }
                out[xo + i] = (float) s;
            }
        }
        return out;
    }

    /** One gradient-descent step on the mean squared error over all rows; returns the loss before the step. */
    private float trainStep(float[] x, float[] y) {
        int rows = rowsOf(x);
        float[] hidden = new float[rows * hiddenDim];
        float[] out = forward(x, hidden);
        int n = rows * inputDim;
        double loss = 0.0;
        float[] gw1 = new float[w1.length];
        float[] gb1 = new float[b1.length];
        float[] gw2 = new float[w2.length];
        float[] gb2 = new float[b2.length];
        float[] dOut = new float[inputDim];
        for (int r = 0; r < rows; r++) {
            int o = r * inputDim;
            for (int i = 0; i < inputDim; i++) {
                float diff = out[o + i] - y[o + i];
                loss += (double) diff * diff;
                dOut[i] = 2f * diff / n;
                gb2[i] += dOut[i];
                for (int j = 0; j < hiddenDim; j++) {
                    gw2[i * hiddenDim + j] += dOut[i] * hidden[r * hiddenDim + j];
                }
            }
            for (int j = 0; j < hiddenDim; j++) {
                double dh = 0.0;
                for (int i = 0; i < inputDim; i++) {
                    dh += dOut[i] * w2[i * hiddenDim + j];
                }
                float hj = hidden[r * hiddenDim + j];
                float dPre = (float) (dh * (1.0 - hj * hj));
                gb1[j] += dPre;
                for (int i = 0; i < inputDim; i++) {
                    gw1[j * inputDim + i] += dPre * x[o + i];
                }
            }
        }
        step(w1, gw1);
        step(b1, gb1);
        step(w2, gw2);
        step(b2, gb2);
        return (float) (loss / n);
    }

    private void step(float[] w, float[] g) {
        for (int k = 0; k < w.length; k++) {
            w[k] -= learningRate * g[k];
        }
    }

    private int rowsOf(float[] x) {
        if (x.length == 0 || x.length % inputDim != 0) {
            throw new IllegalArgumentException("Input has " + x.length + " floats, not a multiple of " + inputDim);
        }
        return x.length / inputDim;
    }

    // ---- weights in and out ----

    private void readWeights(ByteBuffer buf) {
        buf.order(ByteOrder.LITTLE_ENDIAN);
        if (buf.remaining() < 16 || buf.getInt() != MAGIC) {
            throw new IllegalArgumentException("The model is not a valid autoencoder model file");
        }
        int in = buf.getInt();
        int hidden = buf.getInt();
        float lr = buf.getFloat();
        if (in <= 0 || hidden <= 0 || buf.remaining() != 4 * (2 * in * hidden + hidden + in)) {
            throw new IllegalArgumentException("The model file size does not match its dimensions");
        }
        if (w1 != null && (in != inputDim || hidden != hiddenDim)) {
            throw new IllegalArgumentException("Checkpoint dimensions differ from the model");
        }
        inputDim = in;
        hiddenDim = hidden;
        learningRate = lr;
        w1 = floats(buf, hidden * in);
        b1 = floats(buf, hidden);
        w2 = floats(buf, in * hidden);
        b2 = floats(buf, in);
    }

    private static float[] floats(ByteBuffer buf, int count) {
        float[] a = new float[count];
        buf.asFloatBuffer().get(a);
        buf.position(buf.position() + 4 * count);
        return a;
    }

    private void writeCheckpoint(String path) {
        ByteBuffer buf = ByteBuffer.allocate(16 + 4 * (w1.length + b1.length + w2.length + b2.length))
                .order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(MAGIC).putInt(inputDim).putInt(hiddenDim).putFloat(learningRate);
        for (float[] a : new float[][] {w1, b1, w2, b2}) {
            for (float v : a) {
                buf.putFloat(v);
            }
        }
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buf.array());
        } catch (IOException e) {
            throw new IllegalStateException("Failed to save checkpoint " + path + ": " + e.getMessage(), e);
        }
    }

    private void readCheckpoint(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to restore checkpoint " + path + ": " + e.getMessage(), e);
        }
        readWeights(ByteBuffer.wrap(bytes));
    }

    // ---- tensor buffers ----

    private static Object require(Map<String, Object> map, String name) {
        Object value = map == null ? null : map.get(name);
        if (value == null) {
            throw new IllegalArgumentException("Input error: Missing tensor " + name);
        }
        return value;
    }

    private static String checkpointPath(Map<String, Object> inputs) {
        Object value = require(inputs, "checkpoint_path");
        if (value instanceof String[] && ((String[]) value).length == 1) {
            return ((String[]) value)[0];
        }
        if (value instanceof String) {
            return (String) value;
        }
        throw new IllegalArgumentException("checkpoint_path must be a string");
    }

    private static float[] readFloats(Object src) {
        if (src instanceof ByteBuffer) {
            ByteBuffer b = ((ByteBuffer) src).duplicate().order(((ByteBuffer) src).order());
            b.rewind();
            FloatBuffer fb = b.asFloatBuffer();
            float[] a = new float[fb.remaining()];
            fb.get(a);
            return a;
        }
        if (src instanceof float[]) {
            return ((float[]) src).clone();
        }
        if (src instanceof float[][]) {
            float[][] rows = (float[][]) src;
            int width = rows.length == 0 ? 0 : rows[0].length;
            float[] a = new float[rows.length * width];
            for (int r = 0; r < rows.length; r++) {
                System.arraycopy(rows[r], 0, a, r * width, width);
            }
            return a;
        }
        throw new IllegalArgumentException("Unsupported input type: " + (src == null ? "null" : src.getClass().getName()));
    }

    private static void writeFloats(Object dst, float[] values) {
        if (dst instanceof ByteBuffer) {
            ByteBuffer b = (ByteBuffer) dst;
            if (b.capacity() < 4 * values.length) {
                throw new IllegalArgumentException("Output buffer has " + b.capacity() + " bytes, needs " + 4 * values.length);
            }
            b.rewind();
            for (float v : values) {
                b.putFloat(v);
            }
            return;
        }
        if (dst instanceof float[]) {
            System.arraycopy(values, 0, (float[]) dst, 0, values.length);
            return;
        }
        if (dst instanceof float[][]) {
            float[][] rows = (float[][]) dst;
            int width = rows.length == 0 ? 0 : rows[0].length;
            for (int r = 0; r < rows.length; r++) {
                System.arraycopy(values, r * width, rows[r], 0, width);
            }
            return;
        }
        throw new IllegalArgumentException("Unsupported output type: " + (dst == null ? "null" : dst.getClass().getName()));
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        }
    }
}
