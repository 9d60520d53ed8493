/*
 * Draws the filled content-copy icon at 20 dp, tinted with AppColors.iconColor, with the content
 * description "Copy activation code". The generic invoke unboxes the changed flags and hands them
 * to the typed invoke. The typed invoke skips drawing when Compose reports that nothing has
 * changed.
 */
package app.screens;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ContentCopyKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import app.ui.theme.AppColors;
import j4.Unit;
import w4.Function2;

public final class CopyIconContent implements Function2 {
    /**
     * One shared instance is enough because the lambda captures no state. SettingsComposables
     * wraps it as composableLambda4.
     */
    public static final CopyIconContent instance = new CopyIconContent();

    @Override
    public Object invoke(Object p1, Object p2) {
        invoke((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }

    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
@Composable
public void invoke(Composer composer, int changed) {
    // When the low two bits equal 2 and the composer is skipping, the previous output is kept and
    // the icon is not drawn again.
    if ((changed & 3) == 2 && composer.getSkipping()) {
        composer.skipToGroupEnd();
        return;
    }

    // The trace markers are written only while a trace is running, so normal composition skips
    // both calls.
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(966358722, changed, -1, "com.valtavo.ralnora.screens.ComposableSingletons$SettingsScreenKt.lambda$966358722.<anonymous> (SettingsScreen.kt:677)");
    }
    ImageVector contentCopy = ContentCopyKt.getContentCopy(Icons.INSTANCE.getDefault());
    long iconColor = AppColors.iconColor;
    IconKt.Icon_ww6aTOc(contentCopy, "Copy activation code", SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(20)), iconColor, composer, 3504, 0);
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
    }
}
}
