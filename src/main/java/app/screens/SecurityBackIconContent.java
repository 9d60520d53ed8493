/*
 * Draws a 24 dp back arrow labelled "Back". Unlike the other back icons, it gets its colour
 * ready-made from the caller instead of working it out from a flag. The generic invoke unboxes the
 * changed flags and calls the typed invoke. The typed invoke skips drawing when Compose reports
 * that nothing has changed.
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

/**
 * The back arrow composable inside the Security page header,
 * tinted with the given color.
 */
public final class SecurityBackIconContent implements Function2 {
    /**
     * A Compose colour in its packed long form, fixed at construction and passed to Icon as is.
     */
    public final long tint;

    public SecurityBackIconContent(long tint) {
        this.tint = tint;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        invoke((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }

    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    public void invoke(Composer composer, int changed) {
        // When the low two bits equal 2 and the composer is skipping, the earlier output is
        // reused.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2112085101, changed, -1, "com.valtavo.ralnora.screens.SecurityPage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsScreen.kt:1599)");
        }
        SecurityBackIconContent securityBackIconContent = this;
        ImageVector arrowBack = ArrowBackKt.getArrowBack(Icons.INSTANCE.getDefault());
        // The tint comes straight from the field, so it can only change when a new instance is
        // built.
        long iconTint = securityBackIconContent.tint;
        IconKt.Icon_ww6aTOc(arrowBack, "Back", SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(24)), iconTint, composer, 432, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
