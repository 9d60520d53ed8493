/*
 * Captures the arguments of one of three composable calls and replays them when invoked with a
 * Composer. Each constructor fixes variant and stores its arguments in the shared Object fields.
 * Invoke casts those fields back according to variant, so the meaning of first, second, third and
 * fourth depends on which constructor built the instance. The changed flags get bit 0 set and pass
 * through updateChangedFlags, while defaultFlags is forwarded unchanged.
 */
package app.auth.navigation;

import app.screens.SecuritySettingsScreenKt;
import app.screens.SettingsComponents;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.navigation.NavHostController;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.settings.FilterSettings;

public final class ScreenContent implements Function2 {
    // Selects which composable this instance renders
    public final int variant;
    public final Object first;
    public final boolean flag;
    public final Function0 action;
    public final Object fourth;
    public final Object second;
    public final Object third;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Variant 0 replays AuthNavigation with the controller, flag, action, fourth, second and
     * third, in that order.
     */
    public ScreenContent(NavHostController first, boolean flag, Function0 action, Function2 fourth, Function0 second, Function0 third, int changedFlags, int defaultFlags) {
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
     * Variant 2 is read only by the default branch, which casts first and second to String, third
     * to ImageVector and fourth to Modifier.
     */
    public ScreenContent(String first, String second, ImageVector third, Function0 action, boolean flag, Modifier fourth, int changedFlags, int defaultFlags) {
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
     * Variant 1: first holds the fourth argument of SecuritySettingsScreen and third holds its
     * fifth, so a field's name does not match its call position.
     */
    public ScreenContent(Function0 action, boolean flag, Function0 second, Function1 first, Function1 third, FilterSettings fourth, int changedFlags, int defaultFlags) {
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

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Only 0 and 1 are matched explicitly; any other variant runs the settings row branch,
        // which relies on fields set by the String constructor.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // Example: changedFlags 6 becomes 7 before updateChangedFlags adjusts it.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AuthNavigationKt.AuthNavigation((NavHostController) this.first, this.flag, this.action, (Function2) this.fourth, (Function0) this.second, (Function0) this.third, composer, updateChangedFlags, this.defaultFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SecuritySettingsScreenKt.SecuritySettingsScreen(this.action, this.flag, (Function0) this.second, (Function1) this.first, (Function1) this.third, (FilterSettings) this.fourth, composer2, updateChangedFlags2, this.defaultFlags);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                // This branch sets bit 0 and updates the changed flags, as the other two branches do.
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SettingsComponents.showSettingsRow((String) this.first, (String) this.second, (ImageVector) this.third, this.action, this.flag, (Modifier) this.fourth, composer3, updateChangedFlags3, this.defaultFlags);
                return Unit.INSTANCE;
        }
    }
}
