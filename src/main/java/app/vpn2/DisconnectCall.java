/*
 * Coroutine body that asks the API to disconnect a VPN peer and reports the outcome as a
 * MobileApiResponse instead of throwing. It POSTs an empty body to the disconnect endpoint, with
 * the public key and location as query parameters and the access token as a bearer Authorization
 * header. The call runs synchronously on the ApiClient's connectClient. Both HTTP errors and
 * caught exceptions come back as failed responses.
 */
package app.vpn2;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class DisconnectCall extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $publicKey;
    public final String $location;
    public final String $accessToken;
    public final ApiClient this$0;

    public DisconnectCall(String publicKey, String location, String accessToken, ApiClient apiClient, Continuation continuation) {
        super(2, continuation);
        this.$publicKey = publicKey;
        this.$location = location;
        this.$accessToken = accessToken;
        this.this$0 = apiClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DisconnectCall(this.$publicKey, this.$location, this.$accessToken, this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DisconnectCall) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MobileApiResponse mobileApiResponse;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        try {
            // Query values are added through HttpUrl.Builder, which encodes them, so the key and
            // location need no escaping here.
            HttpUrl.Builder urlBuilder = HttpUrl.Companion.get(vpn.ApiConfig.getBaseUrl("https://vpn.example") + "/vpn/disconnect").newBuilder();
            urlBuilder.addQueryParameter("public_key", this.$publicKey);
            urlBuilder.addQueryParameter("location", this.$location);
            HttpUrl url = urlBuilder.build();
            String locationName = this.$accessToken;
            byte[] bytes = new byte[0];
            RequestBody requestBody = RequestBody.Companion.create(bytes, null, 0, 0);
            // The prefix is added only when missing, and the check is case-sensitive. "abc"
            // becomes "Bearer abc", "Bearer abc" is kept, and "bearer abc" becomes "Bearer bearer
            // abc".
            String authToken = StringsKt.startsWith(locationName, "Bearer ", false) ? locationName : "Bearer ".concat(locationName);
            Request request = new Request.Builder().url(url).addHeader("Authorization", authToken).post(requestBody).build();
            String publicKey = this.$publicKey;
            StringsKt.take(publicKey, 8);
            Call call = this.this$0.connectClient.newCall(request);
            Response responseExecute = call.execute();
            try {
                Response response = responseExecute;
                response.code();
                // A success carries Unit and the status code. A failure carries a message that
                // includes the code, for example "Failed to disconnect (HTTP 401)", plus the raw
                // error body, which may be null.
                if (response.isSuccessful()) {
                    mobileApiResponse = new MobileApiResponse(true, Unit.INSTANCE, null, new Integer(response.code()), null, 20);
                } else {
                    ResponseBody body = response.body();
                    String errorBody = body != null ? body.string() : null;
                    response.code();
                    mobileApiResponse = new MobileApiResponse(false, null, "Failed to disconnect (HTTP " + response.code() + ")", new Integer(response.code()), errorBody, 2);
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(responseExecute, th);
                throw th;
            }
            CloseableKt.closeFinally(responseExecute, null);
        } catch (Exception e) {
            String msg = "Network error: " + e.getMessage();
            mobileApiResponse = new MobileApiResponse(false, null, msg, null, null, 26);
        }
        return mobileApiResponse;
    }
}
