/*
 * Coroutine body that loads three security switches from the private "vpn_security_prefs"
 * preferences file into Compose state. When a key is absent, ad and malware blocking default to
 * true and family mode to false. invoke makes a fresh instance through create and runs
 * invokeSuspend once. The body has no suspension point, so the reads happen synchronously on the
 * calling thread.
 */
package app.screens;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

public final class LoadSecurityPrefs extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context $context;
    public final MutableState $adBlockEnabled$delegate;
    public final MutableState $malwareBlockEnabled$delegate;
    public final MutableState $familyModeEnabled$delegate;

    public LoadSecurityPrefs(Context context, MutableState adBlockEnabled, MutableState malwareBlockEnabled, MutableState familyModeEnabled, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$adBlockEnabled$delegate = adBlockEnabled;
        this.$malwareBlockEnabled$delegate = malwareBlockEnabled;
        this.$familyModeEnabled$delegate = familyModeEnabled;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Carries the same context and the three states into the instance bound to the new
        // continuation.
        return new LoadSecurityPrefs(this.$context, this.$adBlockEnabled$delegate, this.$malwareBlockEnabled$delegate, this.$familyModeEnabled$delegate, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        LoadSecurityPrefs loadSecurityPrefs = (LoadSecurityPrefs) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        loadSecurityPrefs.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences sharedPreferences = this.$context.getSharedPreferences("vpn_security_prefs", Context.MODE_PRIVATE);
        // getBoolean throws ClassCastException if the key holds a value that is not a boolean.
        // Nothing here catches it, so the exception leaves invokeSuspend.
        boolean adBlockEnabled = sharedPreferences.getBoolean("ad_block_enabled", true);
        MutableState mutableState = this.$adBlockEnabled$delegate;
        mutableState.setValue(Boolean.valueOf(adBlockEnabled));
        // The reads run in order, so if a later read throws, the states already written keep their
        // new values.
        boolean malwareBlockEnabled = sharedPreferences.getBoolean("malware_block_enabled", true);
        MutableState mutableState2 = this.$malwareBlockEnabled$delegate;
        mutableState2.setValue(Boolean.valueOf(malwareBlockEnabled));
        // Family mode is the only switch that starts off when no value is stored.
        boolean familyModeEnabled = sharedPreferences.getBoolean("family_mode_enabled", false);
        MutableState mutableState3 = this.$familyModeEnabled$delegate;
        mutableState3.setValue(Boolean.valueOf(familyModeEnabled));
        return kotlin.Unit.INSTANCE;
    }
}
