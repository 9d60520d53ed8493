// Stand-in for org.tensorflow.lite.Tensor (TensorFlow Lite Java API, org.tensorflow:tensorflow-lite):
// only shape(), the one member the app calls. See Interpreter.java in this folder.
package org.tensorflow.lite;

public interface Tensor {
    int[] shape();
}
