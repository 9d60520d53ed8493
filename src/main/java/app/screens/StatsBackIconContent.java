/*
 * Draws a 24 dp back arrow labelled "Back". It is white when the light flag is true and a fixed
 * colour literal otherwise. The generic invoke unboxes the changed flags and calls the typed
 * invoke. The typed invoke skips drawing when Compose reports that nothing has changed.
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
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import j4.Unit;
import w4.Function2;

public final class StatsBackIconContent implements Function2 {
    /**
     * Fixed at construction. It is the only input that picks the icon colour.
     */
    public final boolean light;

    public StatsBackIconContent(boolean light) {
        this.light = light;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        invoke((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }

    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    public void invoke(Composer composer, int changed) {
        // When the low two bits equal 2 and the composer is skipping, nothing is drawn again.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1969499437, changed, -1, "com.valtavo.ralnora.screens.StatisticsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (StatisticsScreen.kt:113)");
        }
        ImageVector back = ArrowBackKt.getArrowBack(Icons.INSTANCE.getDefault());
        // A true value picks white and a false value picks the packed colour literal. The choice
        // is made on every composition that is not skipped.
        long iconColor = this.light ? Color.Companion.getWhite_0d7_KjU() : ColorKt.Color(4280230960L);
        IconKt.Icon_ww6aTOc(back, "Back", SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(24)), iconColor, composer, 432, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
