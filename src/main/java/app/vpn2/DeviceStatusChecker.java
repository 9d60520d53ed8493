/*
 * Queries the device-status endpoint with a blocking OkHttp call inside a coroutine body that
 * never suspends, and turns every outcome into a MobileApiResponse. A 2xx reply whose JSON has
 * success true becomes a DeviceStatus built from isActive, deviceRemoved and lastSeenAt. Any other
 * reply becomes a failure carrying its HTTP code. Exceptions thrown before or during the call
 * become a network-error response, so callers get a value instead of an exception.
 */
package app.vpn2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import vpn.ApiConfig;

/**
 * Asks the server for this device's status. HTTP 401/403 count as a revoked device;
 * any other failure yields an unsuccessful response with the HTTP code or the network error.
 */
public final class DeviceStatusChecker extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * A raw token or one already prefixed with "Bearer "; both forms are accepted.
     */
    public final String token;
    public final ApiClient api;

    public DeviceStatusChecker(ApiClient apiClient, String str, Continuation continuation) {
        super(2, continuation);
        this.token = str;
        this.api = apiClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.token;
        return new DeviceStatusChecker(this.api, str, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeviceStatusChecker) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str = this.token;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        try {
            String str2 = ApiConfig.getBaseUrl() + "/api/mobile/device/status";
            // The match is case-sensitive: "abc" becomes "Bearer abc", but "bearer abc" becomes
            // "Bearer bearer abc".
            if (!StringsKt.startsWith(str, "Bearer ", false)) {
                str = "Bearer ".concat(str);
            }
            // execute blocks the current thread until the server replies, so the dispatcher
            // running this body must tolerate blocking.
            Response execute = this.api.connectClient.newCall(new Request.Builder().url(str2).addHeader("Authorization", str).addHeader("Accept", "application/json").get().build()).execute();
            MobileApiResponse deviceStatus;
            try {
                ResponseBody body = execute.body();
                // The body can be read only once, so it is captured here for the parsing below.
                String string = body != null ? body.string() : null;
                execute.code();
                if (string != null && string.length() != 0) {
                    StringsKt.take(string, 500);
                }
                // The auth codes are checked before the body, so any 401 or 403 yields a
                // successful response with deviceRemoved true and isActive false, whatever the
                // body holds.
                if (execute.code() == 401 || execute.code() == 403) {
                    deviceStatus = new MobileApiResponse(true, new DeviceStatus(null, false, true), "Device revoked", null, null, 24);
                } else {
                    deviceStatus = null;
                    // Only a 2xx reply with a non-empty body is parsed, and a JSON error leaves
                    // deviceStatus null.
                    if (execute.isSuccessful() && string != null && string.length() != 0) {
                        try {
                            JSONObject jsonObject2 = new JSONObject(string);
                            boolean z = false;
                            try {
                                // A missing or non-boolean success counts as false. A 200 reply
                                // with success false therefore ends as "Failed to check device
                                // status (HTTP 200)".
                                z = jsonObject2.getBoolean("success");
                            } catch (Exception unused) {
                            }
                            jsonObject2.has("data");
                            if (z) {
                                // Status fields sit under "data" when present, else at the top level.
                                JSONObject jsonObject = jsonObject2.optJSONObject("data");
                                if (jsonObject == null) {
                                    jsonObject = jsonObject2;
                                }
                                boolean z2 = false;
                                try {
                                    // Missing or non-boolean isActive and deviceRemoved default to
                                    // false.
                                    z2 = jsonObject.getBoolean("isActive");
                                } catch (Exception unused2) {
                                }
                                boolean z3 = false;
                                try {
                                    z3 = jsonObject.getBoolean("deviceRemoved");
                                } catch (Exception unused3) {
                                }
                                // lastSeenAt is null when absent, and message is always read from
                                // the top-level object, even when the status fields sit under
                                // data.
                                deviceStatus = new MobileApiResponse(true, new DeviceStatus(jsonObject.optString("lastSeenAt", null), z2, z3), jsonObject2.optString("message", null), null, null, 24);
                            }
                        } catch (Exception unused4) {
                        }
                    }
                    if (deviceStatus == null) {
                        // A 500 reply gives "Failed to check device status (HTTP 500)" with code
                        // 500.
                        deviceStatus = new MobileApiResponse(false, null, "Failed to check device status (HTTP " + execute.code() + ")", new Integer(execute.code()), null, 18);
                    }
                }
            } catch (Throwable th) {
                // The response is closed before the rethrow, and Kotlin's closeFinally adds any
                // close failure as a suppressed exception.
                CloseableKt.closeFinally(execute, th);
                throw th;
            }
            CloseableKt.closeFinally(execute, null);
            return deviceStatus;
        } catch (Exception e) {
            // Catches Exceptions from building or executing the request and from reading the body.
            // For example, an IOException with message "timeout" gives "Network error: timeout".
            return new MobileApiResponse(false, null, "Network error: " + e.getMessage(), null, null, 26);
        }
    }
}
