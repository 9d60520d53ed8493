/*
 * Builds one composable lambda in the static initializer, wrapping WelcomeLogo.instance under a
 * fixed key with tracking off, so callers reuse the same object.
 */
package app.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ListItemComposables {
    public static final ComposableLambda composableLambda1;

    static {
        int key = -1486124152;
        boolean tracked = false;
        composableLambda1 = ComposableLambdaKt.composableLambdaInstance(key, tracked, WelcomeLogo.instance);
    }
}
