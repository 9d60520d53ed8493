/*
 * A coroutine body that closes out one row of the local VPN session table through the stats
 * database's SQLite helper. The disconnect time is the wall clock when the body runs. Duration,
 * byte counts and optional modes come from the constructor. The body never suspends, so invoke
 * performs the write synchronously on the calling thread and returns Unit.
 */
package app.vpn2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import org.json.JSONArray;
import kotlin.ResultKt;
import kotlin.Unit;

import java.util.Collection;
import java.util.List;

/**
 * Finishes a row of {@code vpn_sessions_local}: stores the disconnect time, duration,
 * byte counts and, if given, the enabled modes as a JSON array.
 */
public final class VpnSessionUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The list of enabled modes, or null to leave the row's existing enabled_modes value
     * unchanged.
     */
    public final Object modes;
    public final StatsDatabase store;
    /**
     * Matched against the id column, so it must be the id of the row created when the session
     * started.
     */
    public final long sessionId;
    public final long durationSeconds;
    public final long bytesUploaded;
    public final long bytesDownloaded;

    public VpnSessionUpdater(List list, StatsDatabase statsDatabase, long j, long j2, long j3, long j4, Continuation continuation) {
        super(2, continuation);
        this.modes = list;
        this.store = statsDatabase;
        this.sessionId = j;
        this.durationSeconds = j2;
        this.bytesUploaded = j3;
        this.bytesDownloaded = j4;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Object obj2 = this.modes;
        long j = this.sessionId;
        long j2 = this.durationSeconds;
        return new VpnSessionUpdater((List) obj2, this.store, j, j2, this.bytesUploaded, this.bytesDownloaded, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        VpnSessionUpdater updater = (VpnSessionUpdater) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The update runs here before invoke returns, and any SQLite exception propagates to the
        // caller.
        updater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Object obj2 = this.modes;
        // Each element becomes one JSON array entry, so the list ["a", "b"] is stored as the text
        // ["a","b"].
        String jsonArray = obj2 != null ? new JSONArray((Collection<?>) obj2).toString() : null;
        StatsDatabase statsDatabase = this.store;
        long j = this.sessionId;
        long j2 = this.durationSeconds;
        long j3 = this.bytesUploaded;
        long j4 = this.bytesDownloaded;
        String str = jsonArray;
        SQLiteOpenHelper sQLiteOpenHelper = statsDatabase.helper;
        // Epoch milliseconds, while duration_seconds stores whole seconds as supplied; the two
        // values are independent.
        long currentTimeMillis = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        contentValues.put("disconnected_at", currentTimeMillis);
        contentValues.put("duration_seconds", j2);
        contentValues.put("bytes_uploaded", j3);
        contentValues.put("bytes_downloaded", j4);
        // Skipping the put leaves the column out of the update, rather than writing NULL over the
        // stored value.
        if (str != null) {
            contentValues.put("enabled_modes", str);
        }
        // The id is bound as a string argument, and if no row matches, nothing changes, because
        // the affected-row count is ignored.
        sQLiteOpenHelper.getWritableDatabase().update("vpn_sessions_local", contentValues, "id=?", new String[]{String.valueOf(j)});
        return Unit.INSTANCE;
    }
}
