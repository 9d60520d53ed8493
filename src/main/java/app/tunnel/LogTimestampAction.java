/*
 * A suspend block that takes session timing values and a VpnConnection, reads the user state
 * string from the connection's server store and, when that string is present, formats the
 * session's start and end times as UTC ISO-8601 text. It has no suspension point and completes
 * with Unit, and an exception inside the try block is printed rather than rethrown.
 */
package app.tunnel;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;

import kotlin.text.StringsKt;

import kotlinx.coroutines.flow.StateFlow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class LogTimestampAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VpnConnection connection;
    public final long startTime;
    public final long endTime;
    public final long sessionSeconds;
    public final String username;
    public final String version;

    public LogTimestampAction(VpnConnection vpnConnection, long startTime, long endTime, long sessionSeconds, String username, String version, Continuation continuation) {
        super(2, continuation);
        this.connection = vpnConnection;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sessionSeconds = sessionSeconds;
        this.username = username;
        this.version = version;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LogTimestampAction(this.connection, this.startTime, this.endTime, this.sessionSeconds, this.username, this.version, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LogTimestampAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object obj2 = Unit.INSTANCE;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        try {
            // Reads the current value of the userState StateFlow held by the server store's value;
            // a null or blank string ends the block early with Unit.
            String value = (String) ((StateFlow) this.connection.getServerStore().getValue().userState).getValue();
            if (value == null || StringsKt.isBlank(value)) {
                return obj2;
            }
            long start = this.startTime;
            // without a recorded start, derive it from the session length
            if (start <= 0) {
                // For example, endTime 1,700,000 ms with sessionSeconds 600 gives start 1,700,000
                // - 600,000 = 1,100,000 ms.
                start = this.endTime - (this.sessionSeconds * 1000);
            }
            // Locale.US keeps the digits fixed whatever the device locale is, and the UTC zone
            // matches the literal Z suffix in the pattern.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            simpleDateFormat.format(new Date(start));
            simpleDateFormat.format(new Date(this.endTime));
        } catch (Exception e) {
            // Any failure while reading state or formatting is printed and swallowed, so the
            // coroutine still completes normally.
            e.printStackTrace();
        }
        return obj2;
    }
}
