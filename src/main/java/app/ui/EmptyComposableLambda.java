/*
 * A composable singleton whose body draws nothing. It only runs the usual skip check and paired
 * trace events, so it can be passed wherever a composable slot is required but no content is
 * wanted.
 */
package app.ui;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class EmptyComposableLambda implements kotlin.jvm.functions.Function2 {
    public static final EmptyComposableLambda INSTANCE = new EmptyComposableLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is unboxed as the changed mask, so a non-Number throws
        // ClassCastException.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return kotlin.Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int i) {
        // With nothing to draw, skipping here only avoids the trace calls below.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1588395946, i, -1, "com.valtavo.ralnora.ComposableSingletons$MainActivityKt.lambda$1588395946.<anonymous> (MainActivity.kt:602)");
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
