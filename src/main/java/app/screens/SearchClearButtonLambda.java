/*
 * Shows an icon button only while the query text is non-empty. The click callback is a
 * StateUpdater over the query state, created once and kept in the composer's remembered slot. The
 * button's content is a remembered composable lambda built from ClearIconLambda with the stored
 * showClear flag.
 */
package app.screens;

import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.ui.StateUpdater;

public final class SearchClearButtonLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Must hold a non-null String, since invoke casts the value and calls length on it.
     */
    public final MutableState query;
    public final boolean showClear;

    public SearchClearButtonLambda(MutableState query, boolean showClear) {
        this.query = query;
        this.showClear = showClear;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer)composer, ((Number)changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    public final void invoke(Composer composer, int i) {
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1102195146, i, -1, "com.example.app.screens.SplitTunnelingPage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsScreen.kt:2100)");
            }
            String query = (String) this.query.getValue();
            // For an empty query nothing is emitted, so no button appears as long as the text is
            // empty.
            if (query.length() > 0) {
                composer.startReplaceGroup(5004770);
                Object obj = composer.rememberedValue();
                // The updater is built only when the slot is empty, on first composition. Later
                // passes reuse it, still holding the state object captured then.
                if (obj == Composer.Companion.getEmpty()) {
                    obj = new StateUpdater(this.query, 28);
                    composer.updateRememberedValue(obj);
                }
                composer.endReplaceGroup();
                IconButtonKt.IconButton((kotlin.jvm.functions.Function0) obj, null, false, null, null, ComposableLambdaKt.rememberComposableLambda(876373038, true, new ClearIconLambda(this.showClear), composer, 54), composer, 196614, 30);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
