/*
 * Draws a 24 dp filled back-arrow icon, tinted with a color captured at construction, whenever it
 * is invoked with a Composer and a changed mask.
 */
package app.screens;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ArrowBackKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

public final class BackIcon implements w4.d {

    /**
     * Packed Compose color value, handed unchanged to the icon as its tint.
     */
    public final long $textColor;

    public BackIcon(long textColor) {
        this.$textColor = textColor;
    }

    @Override // w4.d
    public final Object invoke(Object obj, Object obj2) {
        // Unboxes the mask through Number, so any numeric box is accepted, not only Integer.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return j4.C_2.a;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int i) {
        // The body runs unless the mask's low two bits equal 2 and the composer allows skipping.
        // In that case skipToGroupEnd keeps what was drawn before.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(93143850, i, -1, "com.valtavo.ralnora.screens.SecuritySettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SecuritySettingsScreen.kt:133)");
            }
            // The "Back" content description labels the icon for accessibility. The size is fixed
            // at 24 dp whatever the caller's layout.
            androidx.compose.material3.IconKt.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons.INSTANCE.getDefault()), "Back", SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(24)), this.$textColor, composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        composer.skipToGroupEnd();
    }
}
