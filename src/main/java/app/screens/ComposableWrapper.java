/*
 * Stores a value, a content object and a changed mask, then replays one of seven composable calls,
 * chosen by classId, when invoked with a Composer and an int. The two Object fields hold whatever
 * types the chosen branch casts them to, so the constructor arguments and the id must agree. Cases
 * 0 and 1 call WelcomeScreenKt functions and return Unit themselves; the other cases hand back
 * what their callee returns.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalContext;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaNImpl;
import androidx.compose.runtime.retain.LocalRetainedValuesStoreKt;
import androidx.compose.runtime.retain.RetainedValuesStore;

public final class ComposableWrapper implements kotlin.jvm.functions.Function2 {
    public final int classId;
    /**
     * Depending on the id, cast to a Function0, a String, a ProvidedValue, a ProvidedValue array,
     * a CompositionLocalContext, a ComposableLambdaImpl, an Object array or a RetainedValuesStore.
     */
    public final Object $value;
    public final Object $content;
    public final int $$changed;

    /**
     * General constructor. The mask comes first and the id second; both are int, so swapping them
     * still compiles but picks the wrong branch.
     */
    public ComposableWrapper(int changed, int classId, Object value, Object content) {
        this.classId = classId;
        this.$value = value;
        this.$content = content;
        this.$$changed = changed;
    }

    /**
     * Fixes classId at 6, so the Object array and the ComposableLambdaNImpl always reach the
     * branch that casts them to those types.
     */
    public ComposableWrapper(Object[] value, int changed, ComposableLambdaNImpl content) {
        this.classId = 6;
        this.$value = value;
        this.$$changed = changed;
        this.$content = content;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // This cast needs an Integer box. Another numeric box type throws ClassCastException,
        // unlike the wrappers that unbox through Number.
        int intValue = ((Integer) obj2).intValue();
        // Each case casts $value and $content to its own types, so a mismatched classId fails with
        // ClassCastException. Only cases 0 and 1 add the force bit. Cases 2 to 6 and the default forward
        // the incoming int and return the callee's result, and any id outside 0 to 6 takes the
        // default branch.
        switch (this.classId) {
            case 0:
                // The two callbacks go to WelcomeScreen in the order they were captured; swapping
                // them at construction swaps the two actions with no compile error.
                WelcomeScreenKt.WelcomeScreen((kotlin.jvm.functions.Function0) this.$value, (kotlin.jvm.functions.Function0) this.$content, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                WelcomeScreenKt.showFeatureItem((String) this.$value, (String) this.$content, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return kotlin.Unit.INSTANCE;
            case 2:
                return CompositionLocalKt.a((ProvidedValue) this.$value, (kotlin.jvm.functions.Function2) this.$content, this.$$changed, composer, intValue);
            case 3:
                return CompositionLocalKt.c((ProvidedValue[]) this.$value, (kotlin.jvm.functions.Function2) this.$content, this.$$changed, composer, intValue);
            case 4:
                return CompositionLocalKt.b((CompositionLocalContext) this.$value, (kotlin.jvm.functions.Function2) this.$content, this.$$changed, composer, intValue);
            case 5:
                return ComposableLambdaImpl.o((ComposableLambdaImpl) this.$value, this.$content, this.$$changed, composer, intValue);
            case 6:
                return ComposableLambdaNImpl.a((Object[]) this.$value, this.$$changed, (ComposableLambdaNImpl) this.$content, composer, intValue);
            default:
                return LocalRetainedValuesStoreKt.a((RetainedValuesStore) this.$value, (kotlin.jvm.functions.Function2) this.$content, this.$$changed, composer, intValue);
        }
    }
}
