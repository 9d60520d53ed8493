package app.auth.navigation;

import U3.SecuritySettingsScreenKt;
import U3.SettingsComponents;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.navigation.NavHostController;

import j4.Unit;

import kotlin.jvm.functions.Function1;

import w4.ComposeAction;
import w4.ComposableContent;

import M3.FilterSettings;

/**
 * One holder for three composables, chosen by the variant each constructor sets. The untyped
 * fields are cast back per variant, so each field's type depends on which constructor built it.
 */
public final class ScreenContent implements ComposableContent {
    // Selects which composable this instance renders
    public final int variant;
    public final Object first;
    public final boolean flag;
    public final ComposeAction action;
    public final Object fourth;
    public final Object second;
    public final Object third;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Variant 0 renders AuthNavigation.
     */
    public ScreenContent(NavHostController first, boolean flag, ComposeAction action, ComposableContent fourth, ComposeAction second, ComposeAction third, int changedFlags, int defaultFlags) {
        this.variant = 0;
        this.first = first;
        this.flag = flag;
        this.action = action;
        this.fourth = fourth;
        this.second = second;
        this.third = third;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Variant 2 renders a settings row, and any variant other than 0 or 1 takes this branch.
     */
    public ScreenContent(String first, String second, ImageVector third, ComposeAction action, boolean flag, Modifier fourth, int changedFlags, int defaultFlags) {
        this.variant = 2;
        this.first = first;
        this.second = second;
        this.third = third;
        this.action = action;
        this.flag = flag;
        this.fourth = fourth;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Variant 1 renders SecuritySettingsScreen, with first and third holding the two Function1
     * callbacks.
     */
    public ScreenContent(ComposeAction action, boolean flag, ComposeAction second, Function1 first, Function1 third, FilterSettings fourth, int changedFlags, int defaultFlags) {
        this.variant = 1;
        this.action = action;
        this.flag = flag;
        this.second = second;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // w4.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Sets bit 0 of the changed flags before updating them, as Compose does when a
                // restart scope calls the composable again.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AuthNavigationKt.AuthNavigation((NavHostController) this.first, this.flag, this.action, (ComposableContent) this.fourth, (ComposeAction) this.second, (ComposeAction) this.third, composer, updateChangedFlags, this.defaultFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SecuritySettingsScreenKt.SecuritySettingsScreen(this.action, this.flag, (ComposeAction) this.second, (Function1) this.first, (Function1) this.third, (FilterSettings) this.fourth, composer2, updateChangedFlags2, this.defaultFlags);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                // This branch passes changedFlags and defaultFlags through unchanged, without the
                // bit-0 and updateChangedFlags step the other two branches use.
                SettingsComponents.showSettingsRow((String) this.first, (String) this.second, (ImageVector) this.third, this.action, this.flag, (Modifier) this.fourth, composer3, this.changedFlags, this.defaultFlags);
                return Unit.INSTANCE;
        }
    }
}
