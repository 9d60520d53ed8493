/*
 * One constructor takes the kind directly, so the same class serves both branches. The stored key
 * travels as an int argument in each branch, and the composer given to invoke is forwarded in
 * both.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;

/**
 * Kind 0 draws the empty state with target as its text. Any other kind treats target as a kotlin.jvm.functions.Function2 and
 * returns what EffectsKt.a returns.
 */
public final class EffectLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object target;
    public final int key;

    public EffectLambda(Object target, int key, int kind) {
        this.kind = kind;
        this.target = target;
        this.key = key;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        Composer currentComposer = (Composer) composer;
        Integer num = (Integer) changed;
        switch (kind) {
            case 0:
                // Unboxed only for its cast, so a non-Integer second argument throws even though
                // the empty state ignores it. The key is passed between the composer and the text.
                num.intValue();
                int emptyKey = this.key;
                String text = (String) this.target;
                ProfileScreens.showEmptyState(currentComposer, emptyKey, text);
                return kotlin.Unit.INSTANCE;
            default:
                int intValue = num.intValue();
                return EffectsKt.a((kotlin.jvm.functions.Function2) this.target, this.key, currentComposer, intValue);
        }
    }
}
