/*
 * Draws a 24 dp filled back-arrow icon with the content description "Back", tinted by
 * SettingsComponents.getToggleTint from the stored flag. The untyped invoke unboxes the flags and
 * forwards them to the typed composable overload. That overload either skips or emits the icon
 * between optional trace markers.
 */
package app.screens;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ArrowBackKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

public final class AutoConnectBackIconLambda implements w4.d {
    /**
     * Input to getToggleTint. It is captured once at construction, so a different value needs a
     * new instance.
     */
    public final boolean tint;

    public AutoConnectBackIconLambda(boolean tint) {
        this.tint = tint;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer)composer, ((Number)changed).intValue());
        return j4.C_2.a;
    }

    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    public final void invoke(Composer composer, int i) {
        // When the low two bits of the flags equal 2 and the composer is skipping, nothing is
        // redrawn and the composer jumps past this group's content.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-508766060, i, -1, "com.example.app.screens.AutoConnectPage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsScreen.kt:908)");
            }
            ImageVector arrowBack = ArrowBackKt.getArrowBack(Icons.Filled.INSTANCE);
            long toggleTint = SettingsComponents.getToggleTint(this.tint);
            IconKt.Icon_ww6aTOc(arrowBack, "Back", SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl((float)24)), toggleTint, composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
