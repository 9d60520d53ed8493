/*
 * Replays one of four composable calls with arguments captured at construction, selected by kind:
 * a ProfileScreens error state, a SettingsComponents styled card, a StatisticsPanels dashboard
 * panel, or a ContextPanels panel. The target and content fields are untyped and hold different
 * types per kind, so invoke casts them back. Every branch passes the stored flags unchanged and
 * returns Unit. The second argument of invoke is never read.
 */
package app.screens;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class DispatchLambda implements kotlin.jvm.functions.Function2 {
    /**
     * The first two constructors fix 0 and 1. With the third constructor, any value other than 0,
     * 1 or 2, including negatives, falls to the ContextPanels branch.
     */
    public final int kind;
    /**
     * The error-state String in kind 0, a Modifier in kinds 1 and 2, or a Context in every other
     * kind.
     */
    public final Object target;
    public final boolean enabled;
    /**
     * A Function0 in kind 0, a Function2 card body in kind 1, a Function3 in kind 2, or a Modifier
     * in every other kind.
     */
    public final Object content;
    public final int changed;
    public final int changedDefault;

    public DispatchLambda(String target, kotlin.jvm.functions.Function0 content, boolean enabled, int changed, int changedDefault) {
        this.kind = 0;
        this.target = target;
        this.content = content;
        this.enabled = enabled;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    public DispatchLambda(Modifier target, boolean enabled, kotlin.jvm.functions.Function2 content, int changed, int changedDefault) {
        this.kind = 1;
        this.target = target;
        this.enabled = enabled;
        this.content = content;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    /**
     * With this constructor the caller chooses kind. Kind 2 needs a Modifier target and a kotlin.jvm.functions.Function3
     * content. Higher kinds need a Context target and a Modifier content, or invoke throws
     * ClassCastException.
     */
    public DispatchLambda(boolean enabled, Object target, Object content, int changed, int changedDefault, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.target = target;
        this.content = content;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                Composer errorComposer = (Composer) composer;
                int errorChanged = this.changed;
                int errorDefault = this.changedDefault;
                // Argument order differs between branches. Here the String comes first and enabled
                // third, while the panel branches put enabled first.
                ProfileScreens.showErrorState((String) this.target, (kotlin.jvm.functions.Function0) this.content,
                        this.enabled, errorComposer, errorChanged, errorDefault);
                return kotlin.Unit.INSTANCE;
            case 1:
                Composer cardComposer = (Composer) composer;
                int cardChanged = this.changed;
                int cardDefault = this.changedDefault;
                SettingsComponents.showStyledCard((Modifier) this.target, this.enabled,
                        (kotlin.jvm.functions.Function2) this.content, cardComposer, cardChanged, cardDefault);
                return kotlin.Unit.INSTANCE;
            case 2:
                Composer panelComposer = (Composer) composer;
                int panelChanged = this.changed;
                int panelDefault = this.changedDefault;
                StatisticsPanels.showDashboardPanel(
                        this.enabled,
                        (Modifier) this.target,
                        (kotlin.jvm.functions.Function3) this.content,
                        panelComposer,
                        panelChanged,
                        panelDefault
                );
                return kotlin.Unit.INSTANCE;
            default:
                Composer contextComposer = (Composer) composer;
                int contextChanged = this.changed;
                int contextDefault = this.changedDefault;
                ContextPanels.showPanel(this.enabled, (Context) this.target, (Modifier) this.content,
                        contextComposer, contextChanged, contextDefault);
                return kotlin.Unit.INSTANCE;
        }
    }
}
