/*
 * Keeps one ComposableLambda wrapping RetryLabel.INSTANCE, built once when the class loads, so
 * callers can reuse it.
 */
package app.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
    public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(384013935, false, RetryLabel.INSTANCE);
}
