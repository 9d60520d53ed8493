/*
 * Captures the arguments for one of two composables and replays them when invoked with a Composer.
 * The variant field picks the target: 0 draws a server item from a Server subject, and any other
 * value draws the connection history panel from a List subject.
 */
package app.auth.navigation;

import app.screens.StatisticsPanels;

import app.vpn.Server;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ListContent implements Function2 {
    public final int variant;
    public final Object subject;
    public final boolean changed;
    public final boolean first;
    public final Function0 second;
    public final int changedFlags;

    /**
     * The fifth argument is the changed flags and the sixth is the variant, so i2 decides how
     * subject is cast in invoke.
     */
    public ListContent(Object obj, boolean z, boolean z2, Function0 composeAction, int i, int i2) {
        this.variant = i2;
        this.subject = obj;
        this.changed = z;
        this.first = z2;
        this.second = composeAction;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // The changed flags are passed with the force bit set in both branches.
                VPNNavigationKt.updateServerItem((Server) this.subject, this.changed, this.first, this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            // Any variant other than 0 lands here, so subject must then be a List or the cast
            // throws ClassCastException.
            default:
                Composer composer2 = (Composer) obj;
                StatisticsPanels.showConnectionHistoryPanel((List) this.subject, this.changed, this.first, this.second, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
