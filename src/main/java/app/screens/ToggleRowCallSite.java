package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.vpn.Server;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Recomposes {@link HomeScreenKt#showServerSelectionCard} with the captured arguments.
 */
public final class ToggleRowCallSite implements Function2 {
    /**
     * The fields are passed positionally, so their order matters and their names do not.
     */
    public final Server state;
    public final boolean enabled;
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean checked;
    public final float size;
    /**
     * The changed-flag word is forwarded with the force bit set, so the repeated call cannot skip.
     * changedFlags2 is the $default mask and is forwarded unchanged.
     */
    public final int changedFlags;
    public final int changedFlags2;

    public ToggleRowCallSite(Server state, boolean enabled, Function0 onClick,
                             Modifier modifier, boolean checked, float size,
                             int changedFlags, int changedFlags2) {
        this.state = state;
        this.enabled = enabled;
        this.onClick = onClick;
        this.modifier = modifier;
        this.checked = checked;
        this.size = size;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // The second argument is ignored. Only the composer is used.
        Composer composer = (Composer) p1;
        HomeScreenKt.showServerSelectionCard(state, enabled, onClick,
                modifier, checked, size, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), changedFlags2);
        return Unit.INSTANCE;
    }
}
