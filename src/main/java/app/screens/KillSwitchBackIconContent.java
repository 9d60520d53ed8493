/*
 * Draws a 24 dp back arrow labelled "Back", tinted by SettingsComponents.getToggleTint applied to
 * the captured dark flag. It matches DarkBackIconContent step for step except for its trace key.
 * The generic invoke unboxes the changed flags and calls the typed invoke. The typed invoke
 * returns early when Compose reports that nothing has changed.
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

import j4.Unit;
import w4.Function2;

/** The back arrow composable inside the KillSwitch page header. */
public final class KillSwitchBackIconContent implements Function2 {
    /**
     * Set once at construction. It affects the icon only through getToggleTint.
     */
    public final boolean dark;

    public KillSwitchBackIconContent(boolean dark) {
        this.dark = dark;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        invoke((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }

    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    public void invoke(Composer composer, int changed) {
        // When the low two bits equal 2 and the composer is skipping, nothing is drawn again and
        // the previous output stays.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1271981637, changed, -1, "com.valtavo.ralnora.screens.KillSwitchPage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsScreen.kt:1170)");
        }
        KillSwitchBackIconContent killSwitchBackIconContent = this;
        ImageVector arrowBack = ArrowBackKt.getArrowBack(Icons.INSTANCE.getDefault());
        // The tint is computed on every composition that is not skipped, so it always reflects
        // getToggleTint for this flag.
        long toggleTint = SettingsComponents.getToggleTint(killSwitchBackIconContent.dark);
        IconKt.Icon_ww6aTOc(arrowBack, "Back", SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(24)), toggleTint, composer, 432, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
