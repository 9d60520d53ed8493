/*
 * Packs the arguments of one of three composable calls and replays them on invoke: kind 0 is a
 * SettingsComponents primary button, kind 1 a call into AndroidViewBindingKt, and kind 2 a call
 * into LifecycleEffectKt. Each constructor fixes the kind and decides what the shared owner, block
 * and content fields hold. Invoke casts those fields back by kind. Kinds 1 and 2 return the
 * delegate's result, while kind 0 returns Unit.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.viewinterop.AndroidViewBindingKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LifecycleEffectKt;

import kotlin.jvm.functions.Function1;

public final class ComposeBridgeLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Set only by the constructors to 0, 1 or 2. Invoke sends every value other than 0 and 1 to
     * the lifecycle branch.
     */
    public final int kind;
    /**
     * The button Modifier in kind 0, the Modifier in kind 1, or the LifecycleOwner in kind 2.
     */
    public final Object owner;
    public final j4.e_2 block;
    /**
     * The button text in kind 0, the Function1 update in kind 1, or the Lifecycle.Event in kind 2.
     */
    public final Object content;
    public final int changed;
    public final int changedDefault;

    public ComposeBridgeLambda(String content, kotlin.jvm.functions.Function0 block, Modifier owner, int changed, int changedDefault) {
        this.kind = 0;
        this.block = block;
        this.content = content;
        this.owner = owner;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }
    public ComposeBridgeLambda(Lifecycle.Event event, LifecycleOwner lifecycleOwner, kotlin.jvm.functions.Function0 block, int changed, int changedDefault) {
        this.kind = 2;
        this.content = event;
        this.owner = lifecycleOwner;
        this.block = block;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }
    public ComposeBridgeLambda(kotlin.jvm.functions.Function3 factory, Modifier modifier, Function1 update, int changed, int changedDefault) {
        this.kind = 1;
        this.block = factory;
        this.owner = modifier;
        this.content = update;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                Composer buttonComposer = (Composer) composer;
                ((Integer) changed).intValue();
                int buttonChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SettingsComponents.showPrimaryButton((String) this.content, (kotlin.jvm.functions.Function0) this.block,
                        (Modifier) this.owner, buttonComposer, buttonChanged, this.changedDefault);
                return kotlin.Unit.INSTANCE;
            case 1:
                Composer bindingComposer = (Composer) composer;
                // Kinds 1 and 2 forward the incoming int as the last argument, after the stored
                // flags; kind 0 does not.
                int intValue = ((Integer) changed).intValue();
                int bindingChanged = this.changed;
                int bindingDefault = this.changedDefault;
                return AndroidViewBindingKt.h((kotlin.jvm.functions.Function3) this.block, (Modifier) this.owner, (Function1) this.content, bindingChanged, bindingDefault, bindingComposer, intValue);
            default:
                Composer effectComposer = (Composer) composer;
                int effectIntValue = ((Integer) changed).intValue();
                int effectChanged = this.changed;
                int effectDefault = this.changedDefault;
                return LifecycleEffectKt.i((Lifecycle.Event) this.content, (LifecycleOwner) this.owner,
                        (kotlin.jvm.functions.Function0) this.block, effectChanged, effectDefault, effectComposer, effectIntValue);
        }
    }
}
