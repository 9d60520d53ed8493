/*
 * Draws the same 24 dp back arrow, but computes its tint from the captured dark-mode flag through
 * SettingsComponents.getToggleTint each time the body runs, instead of storing a color.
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

public final class BackIconTinted implements w4.d {

    /**
     * The only input. The field is final, so a theme change needs a new instance.
     */
    public final boolean $isDark;

    public BackIconTinted(boolean isDark) {
        this.$isDark = isDark;
    }

    @Override // w4.d
    public final Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return j4.C_2.a;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int i) {
        // Same skip rule as the plain back icon: the body is skipped only when the low two mask
        // bits equal 2 and the composer can skip.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1719171765, i, -1, "com.valtavo.ralnora.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsScreen.kt:264)");
            }
            // getToggleTint is called inside the composing body, so the tint is read at
            // composition time and never cached in this object.
            androidx.compose.material3.IconKt.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons.INSTANCE.getDefault()), "Back", SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(24)), SettingsComponents.getToggleTint(this.$isDark), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        composer.skipToGroupEnd();
    }
}
