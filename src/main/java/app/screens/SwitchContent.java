/*
 * Wraps either ProfileScreens.showProfileContent or showProfileSummary, picked by mode, as content
 * taking a Composer and flags. Both calls receive the captured UserProfileData and enabled value.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class SwitchContent implements kotlin.jvm.functions.Function2 {
    public final UserProfileData content;
    public final boolean enabled;
    public final int changed;
    public final int mode; // 0 = showProfileContent, other = showProfileSummary

    /**
     * No argument is checked: content is forwarded without a null check, and any mode other than 0
     * is accepted.
     */
    public SwitchContent(UserProfileData content, boolean enabled, int changed, int mode) {
        this.mode = mode;
        this.content = content;
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Incoming flags are unboxed but unused; both calls get the flags captured at
        // construction, with the force bit set.
        int intValue = ((Integer) changed).intValue();
        switch (mode) {
            case 0: {
                ProfileScreens.showProfileContent(this.content, this.enabled, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            }
            default: {
                ProfileScreens.showProfileSummary(this.content, this.enabled, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
