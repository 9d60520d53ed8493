/*
 * Draws the theme toggle's icon. When the captured flag is true, it shows a light-mode symbol
 * tinted white; otherwise it shows a dark-mode symbol with a fixed packed color.
 */
package app.screens;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DarkModeKt;
import androidx.compose.material.icons.filled.LightModeKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

public final class ThemeToggleButton implements kotlin.jvm.functions.Function2 {

    /**
     * Drives both the icon choice and its tint, so the two always switch together.
     */
    public final boolean $isLightTheme;

    public ThemeToggleButton(boolean isLightTheme) {
        this.$isLightTheme = isLightTheme;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Unboxes the mask through Number, so any numeric box works.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return kotlin.Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int i) {
        // The body runs unless the low two mask bits equal 2 and the composer can skip. In that
        // case skipToGroupEnd keeps the previous icon.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1578230664, i, -1, "com.valtavo.ralnora.screens.ThemeToggleButton.<anonymous> (SettingsScreen.kt:120)");
            }
            // The content description stays "Toggle theme" for both icons. The modifier argument
            // is null.
            androidx.compose.material3.IconKt.Icon_ww6aTOc(this.$isLightTheme ? LightModeKt.getLightMode(Icons.INSTANCE.getDefault()) : DarkModeKt.getDarkMode(Icons.INSTANCE.getDefault()), "Toggle theme", null, this.$isLightTheme ? Color.Companion.getWhite_0d7_KjU() : androidx.compose.ui.graphics.ColorKt.Color(4283060577L), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        composer.skipToGroupEnd();
    }
}
