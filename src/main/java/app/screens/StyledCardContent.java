/*
 * Forwards composition to a wrapped content lambda with a changed-flag of 0 and adds trace markers
 * around the call while tracing is on. The typed invoke returns early when Compose reports that
 * nothing has changed.
 */
package app.screens;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Composes the wrapped card content lambda. */
public final class StyledCardContent implements Function2 {
    /**
     * Must accept a Composer and an Integer. It is called on every composition of this wrapper
     * that is not skipped.
     */
    public final Function2 content;

    public StyledCardContent(Function2 content) {
        this.content = content;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        invoke((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }

    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    public void invoke(Composer composer, int changed) {
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1042598749, changed, -1, "com.valtavo.ralnora.screens.StyledCard.<anonymous> (SettingsScreen.kt:158)");
        }
        // Passing 0 gives the content no facts about its inputs, so the content checks for itself
        // whether it can skip.
        Integer changed$iv = 0;
        content.invoke(composer, changed$iv);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
