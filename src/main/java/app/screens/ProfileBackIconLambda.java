/*
 * Draws a 24 dp filled back-arrow icon labelled "Back", tinted by ThemeColors.getPrimaryTextColor
 * for the stored flag. The untyped invoke unboxes the flags and calls the typed composable
 * overload. That overload skips when allowed and otherwise emits the icon between optional trace
 * markers.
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

import app.ui.theme.ThemeColors;

public final class ProfileBackIconLambda implements w4.d {
    public final boolean tint;

    public ProfileBackIconLambda(boolean tint) {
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
        // When the low two flag bits equal 2 and the composer is skipping, the earlier output is
        // kept and the composer jumps to the group end.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(137312803, i, -1, "com.example.app.screens.CurrentlyProfileScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NewProfileScreen.kt:327)");
            }
            ImageVector arrowBack = ArrowBackKt.getArrowBack(Icons.Filled.INSTANCE);
            // Unlike getToggleTint, this tint is read through a composable call that receives the
            // current composer.
            long primaryTextColor = ThemeColors.getPrimaryTextColor(this.tint, composer, 0);
            IconKt.Icon_ww6aTOc(arrowBack, "Back", SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl((float)24)), primaryTextColor, composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
