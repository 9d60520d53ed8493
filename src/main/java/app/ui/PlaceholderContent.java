/*
 * A shared composable block that draws nothing; it only opens and closes a trace event while
 * tracing is on. ComposableSingletons.placeholderLambda wraps its single INSTANCE.
 */
package app.ui;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class PlaceholderContent implements Function2 {
    public static final PlaceholderContent INSTANCE = new PlaceholderContent();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int i) {
        // Even with nothing to emit, the skip check returns before tracing, so a skipped pass
        // opens no trace event.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(789960597, i, -1, "com.valtavo.ralnora.ComposableSingletons$MainActivityKt.lambda$789960597.<anonymous> (MainActivity.kt:714)");
        }
        // The end is guarded by the same tracing check as the start, so each traceEventStart gets
        // one traceEventEnd.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
