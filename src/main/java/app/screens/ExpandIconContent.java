/*
 * Draws a 16 dp chevron that follows a shared Boolean state. It shows the expand-less icon
 * labelled "Collapse" when the state is true and the expand-more icon labelled "Expand" when it is
 * false. Both are tinted with the theme's secondary text colour. The generic invoke unboxes the
 * changed flags for the typed invoke, which skips when nothing has changed.
 */
package app.screens;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ExpandLessKt;
import androidx.compose.material.icons.filled.ExpandMoreKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import app.ui.theme.ThemeColors;
import j4.Unit;
import w4.Function2;

public final class ExpandIconContent implements Function2 {
    /**
     * Must hold a Boolean, and a null value throws on unboxing. Because the state is read during
     * composition, Compose redraws the icon when the value changes.
     */
    public final MutableState expanded;

    public ExpandIconContent(MutableState expanded) {
        this.expanded = expanded;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        invoke((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }

    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
@Composable
public void invoke(Composer composer, int changed) {
    if ((changed & 3) == 2 && composer.getSkipping()) {
        composer.skipToGroupEnd();
        return;
    }

    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(-1673904052, changed, -1, "com.valtavo.ralnora.screens.TimelineConnectionContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NewProfileScreen.kt:962)");
    }
    State expanded = this.expanded;
    // For example, a true value picks ExpandLess and a false value picks ExpandMore.
    ImageVector expandLess = ((Boolean) expanded.getValue()).booleanValue() ? ExpandLessKt.getExpandLess(Icons.INSTANCE.getDefault()) : ExpandMoreKt.getExpandMore(Icons.INSTANCE.getDefault());
    // The label uses the same state, so icon and description stay paired: true gives "Collapse"
    // and false gives "Expand".
    String str = ((Boolean) expanded.getValue()).booleanValue() ? "Collapse" : "Expand";
    // The colour is read through the composer, so it follows the current theme.
    long secondaryTextColor = ThemeColors.getSecondaryTextColor(composer, 0);
    IconKt.Icon_ww6aTOc(expandLess, str, SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(16)), secondaryTextColor, composer, 384, 0);
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
    }
}
}
