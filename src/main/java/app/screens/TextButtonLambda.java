/*
 * Emits a TextButton whose click callback is a StateUpdater over the clicked state. Its label is a
 * remembered composable lambda built from SplitTunnelingLabel2 with the stored Context. The
 * untyped invoke unboxes the flags and calls the typed overload, which skips when allowed and
 * otherwise draws the button between optional trace markers.
 */
package app.screens;

import android.content.Context;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.ui.StateUpdater;

public final class TextButtonLambda implements kotlin.jvm.functions.Function2 {
    public final MutableState clicked;
    public final Context context;

    public TextButtonLambda(MutableState clicked, Context context) {
        this.clicked = clicked;
        this.context = context;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer)composer, ((Number)changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    public final void invoke(Composer composer, int i) {
        // Skips when the low two flag bits equal 2 and the composer is skipping, leaving the
        // earlier button in place.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-138678402, i, -1, "com.example.app.screens.SplitTunnelingPage.<anonymous>.<anonymous> (SettingsScreen.kt:2260)");
            }
            composer.startReplaceGroup(5004770);
            Object obj = composer.rememberedValue();
            // Created only on first composition, then reused from the remembered slot, so it keeps
            // the state object captured then.
            if (obj == Composer.Companion.getEmpty()) {
                obj = new StateUpdater(this.clicked, 29);
                composer.updateRememberedValue(obj);
            }
            composer.endReplaceGroup();
            ButtonKt.TextButton((kotlin.jvm.functions.Function0) obj, null, false, null, null, null, null, null, null, ComposableLambdaKt.rememberComposableLambda(1775033979, true, new SplitTunnelingLabel2(this.context), composer, 54), composer, 805306374, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
