/*
 * Runs as one coroutine step that reads three Boolean security flags from the private
 * SharedPreferences file "vpn_security_prefs". Each flag is written into its own Compose state.
 * create builds a new job with the same context and states for each run, and invoke runs it
 * straight through invokeSuspend. Nothing suspends, so the states are set before the call returns.
 */
package app.screens;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/**
 * Effect body that reads the security toggle states from SharedPreferences into the
 * given state holders.
 */
public final class PrefsLoadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final MutableState adBlockState;
    public final MutableState malwareBlockState;
    public final MutableState familyModeState;

    public PrefsLoadJob(Context context, MutableState adBlockState,
            MutableState malwareBlockState, MutableState familyModeState,
            Continuation completion) {
        // Arity 2 matches the (scope, continuation) pair passed to invoke.
        super(2, completion);
        this.context = context;
        this.adBlockState = adBlockState;
        this.malwareBlockState = malwareBlockState;
        this.familyModeState = familyModeState;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new PrefsLoadJob(context, adBlockState, malwareBlockState, familyModeState,
                completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((PrefsLoadJob) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object $result) {
        CoroutineSingletons $COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure($result);
        // MODE_PRIVATE keeps the file readable only by this app. The file is fetched anew on each
        // run, so the states pick up the values stored at that moment.
        SharedPreferences prefs = context.getSharedPreferences("vpn_security_prefs", Context.MODE_PRIVATE);
        // A missing key falls back to its default. Ad and malware blocking default to true and
        // family mode to false, so the first launch shows the first two switched on.
        boolean adBlock = prefs.getBoolean("ad_block_enabled", true);
        // Each state is set right after its own read, so if a later read throws, the earlier
        // states keep their new values.
        adBlockState.setValue(adBlock);
        boolean malwareBlock = prefs.getBoolean("malware_block_enabled", true);
        malwareBlockState.setValue(malwareBlock);
        boolean familyMode = prefs.getBoolean("family_mode_enabled", false);
        familyModeState.setValue(familyMode);
        return Unit.INSTANCE;
    }
}
