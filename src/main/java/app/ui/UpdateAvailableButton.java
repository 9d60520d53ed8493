/*
 * Draws the filled confirm button of the update-available dialog: a Material 3 Button with
 * AppColors.primary as its first colour argument, the stored $onClick as its action and the shared
 * updateAvailableButtonLambda as its label.
 */
package app.ui;

import androidx.compose.material3.ButtonColors;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambda;

import app.ui.theme.AppColors;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class UpdateAvailableButton implements Function2 {
    public final Function0 $onClick;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int i) {
        // When nothing changed and skipping is allowed, the button from the last composition is
        // kept and no trace event is opened.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(274036344, i, -1, "com.valtavo.ralnora.UpdateAvailableDialog.<anonymous> (MainActivity.kt:666)");
        }
        ButtonDefaults buttonDefaults = ButtonDefaults.INSTANCE;
        // The colours are rebuilt on each composition that is not skipped; only the first colour
        // argument carries a value.
        ButtonColors buttonColorsRo_MJ88 = buttonDefaults.buttonColors_ro_MJ88(AppColors.primary, 0L, 0L, 0L, composer, ButtonDefaults.$stable << 12, 14);
        ComposableLambda composableLambda = ComposableSingletons.updateAvailableButtonLambda;
        // Only the click action, the colours and the shared label are supplied; every other
        // argument is null or false, and the label lambda is reused from ComposableSingletons.
        ButtonKt.Button(this.$onClick, null, false, null, buttonColorsRo_MJ88, null, null, null, null, composableLambda, composer, 805306368, 494);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    public UpdateAvailableButton(Function0 composeAction) {
        this.$onClick = composeAction;
    }
}
