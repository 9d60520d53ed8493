/*
 * A stateless composable lambda, shared through one INSTANCE, that draws a single string resource
 * as bold text in the theme's text color.
 */
package app.ui;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;

import app.ui.theme.AppColors;

public final class BoldTitleText implements kotlin.jvm.functions.Function2 {
    public static final BoldTitleText INSTANCE = new BoldTitleText();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Bridges the generic Function2 call to the typed composable. The second argument is
        // unboxed as the changed mask, so a non-Number throws.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return kotlin.Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int i) {
        // Keeps the earlier output and skips the body when the changed mask reports nothing new
        // and the composer allows skipping.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // Trace events are emitted only while a composition trace is recorded, and start and end
        // are paired around the body.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-158679684, i, -1, "com.valtavo.ralnora.ComposableSingletons$MainActivityKt.lambda$-158679684.<anonymous> (MainActivity.kt:619)");
        }
        // Only the string, the color and the bold weight are supplied. The nulls and zeros leave
        // every other text option unset.
        TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131952861, composer, 0), null, AppColors.textColor, 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
