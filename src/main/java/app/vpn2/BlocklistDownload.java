/*
 * Coroutine body that downloads a blocklist over HTTP and returns the domain set the owning
 * BlocklistUpdater parses from it. It uses the updater's shared OkHttp client and calls execute,
 * so the request runs synchronously on whatever thread runs invokeSuspend and never suspends. A
 * non-2xx status becomes an IOException, and any failure is rethrown to the caller.
 */
package app.vpn2;

import java.io.IOException;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.io.CloseableKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

public final class BlocklistDownload extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BlocklistUpdater this$0;
    public final String $url;

    public BlocklistDownload(String url, BlocklistUpdater blocklistUpdater, Continuation continuation) {
        super(2, continuation);
        this.$url = url;
        this.this$0 = blocklistUpdater;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a new instance holding copies of the URL and owner. invoke then starts
        // that instance with Unit.
        return new BlocklistDownload(this.$url, this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BlocklistDownload) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            Request request = new Request.Builder().url(this.$url).build();
            BlocklistUpdater blocklistUpdater = this.this$0;
            Response responseExecute = blocklistUpdater.client.newCall(request).execute();
            Set setParseDomains;
            try {
                Response response = responseExecute;
                // A non-2xx status such as 404 throws IOException("HTTP 404") before the body is
                // read. The catch below still closes the response.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                ResponseBody body = response.body();
                // A missing body is treated as an empty blocklist rather than an error, so
                // parseDomains always receives a non-null string.
                String blocklist = body != null ? body.string() : null;
                if (blocklist == null) {
                    blocklist = "";
                }
                setParseDomains = blocklistUpdater.parseDomains(blocklist);
            } catch (Throwable th) {
                // closeFinally closes the response on both the failure and success paths. A
                // failure during close is attached to the original throwable instead of replacing
                // it.
                CloseableKt.closeFinally(responseExecute, th);
                throw th;
            }
            CloseableKt.closeFinally(responseExecute, null);
            return setParseDomains;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
