/*
 * Captures the arguments of one updateSignalStrengthIndicator call so it can be rerun later with
 * the Composer passed to invoke.
 */
package app.auth.navigation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class ComposeContentWrapper implements Function2 {
    public final int index;
    public final long signalStrength;
    public final int changed;

    /**
     * Arguments arrive as index, changed, signalStrength, but invoke passes index and then
     * signalStrength, so keep that mapping when reordering.
     */
    public ComposeContentWrapper(int index, int changed, long signalStrength) {
        this.index = index;
        this.signalStrength = signalStrength;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The changed flags are passed through updateChangedFlags with the force bit set.
        VPNNavigationKt.updateSignalStrengthIndicator(this.index, this.signalStrength, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
