/*
 * Draws the text button of the ready-to-install dialog, running the stored $onClick and labelled
 * by the shared readyToInstallTextButtonLambda; unlike the filled button, it passes no colour
 * object.
 */
package app.ui;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ReadyToInstallTextButton implements Function2 {
    public final Function0 $onClick;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int i) {
        // A skipped pass keeps the text button from the last composition unchanged.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(251966191, i, -1, "com.valtavo.ralnora.ReadyToInstallDialog.<anonymous> (MainActivity.kt:750)");
        }
        // Only the click action and the label are real values; the label ComposableLambda is a
        // static field, so each composition reuses the same object.
        ButtonKt.TextButton(this.$onClick, null, false, null, null, null, null, null, null, ComposableSingletons.readyToInstallTextButtonLambda, composer, 805306368, 510);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    public ReadyToInstallTextButton(Function0 composeAction) {
        this.$onClick = composeAction;
    }
}
