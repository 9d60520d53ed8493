package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ToggleContent implements kotlin.jvm.functions.Function2 {
    public final boolean checked;
    public final boolean enabled;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changed;

    /**
     * Takes enabled before checked, the reverse of the field order.
     */
    public ToggleContent(boolean enabled, boolean checked, kotlin.jvm.functions.Function0 onClick, int changed) {
        this.enabled = enabled;
        this.onClick = onClick;
        this.checked = checked;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The incoming flags are unboxed but not passed on; the callee gets the flags captured at
        // construction, with the force bit set.
        int intValue = ((Integer) changed).intValue();
        ProfileScreens.showActivityHistory(enabled, checked, onClick, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return kotlin.Unit.INSTANCE;
    }
}
