/*
 * Builds two composable lambdas once in the static initializer. They wrap
 * LoadingIndicator.instance and SpacerItem3.instance under fixed keys with tracking off, so
 * callers always reuse the same two objects.
 */
package app.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class StatisticsComposables {
    public static final ComposableLambda composableLambda1;
    public static final ComposableLambda composableLambda2;

    static {
        int key = 285838025;
        boolean tracked = false;
        composableLambda1 = ComposableLambdaKt.composableLambdaInstance(key, tracked, LoadingIndicator.instance);
        int key2 = -1482864892;
        boolean tracked2 = false;
        composableLambda2 = ComposableLambdaKt.composableLambdaInstance(key2, tracked2, SpacerItem3.instance);
    }
}
