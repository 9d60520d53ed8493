/*
 * Coroutine body that returns a server's TCP connect latency in milliseconds. It uses the shared
 * PingCache.latencyCache to avoid probing the same server too often. A fresh cache entry is
 * returned as is; otherwise it times one connect with a 2 s timeout and stores the result. The
 * value 9999 stands for a failed probe.
 */
package app.vpn2;

import app.vpn.Server;
import vpn.ServerRegistry;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LatencyProbe extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Server $server;

    public LatencyProbe(Server server, Continuation continuation) {
        super(2, continuation);
        this.$server = server;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LatencyProbe(this.$server, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LatencyProbe) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ConcurrentHashMap concurrentHashMap = PingCache.latencyCache;
        Server server = this.$server;
        String serverId = server.serverId;
        String key = server.serverId;
        PingResult cached = (PingResult) concurrentHashMap.get(serverId);
        // Cached results stay valid for five minutes.
        if (cached != null && System.currentTimeMillis() - cached.timestamp <= 300000) {
            // A cached 9999 from a failed probe is returned too. An unreachable server is
            // therefore not retried until its entry is more than 300000 ms old.
            return new Integer(cached.latencyMs);
        }
        int latencyMs = 9999;
        try (Socket socket = new Socket()) {
            long startMs = System.currentTimeMillis();
            // The port comes from ServerRegistry.serverPort applied to the server's own port
            // field.
            socket.connect(new InetSocketAddress(server.ip, ServerRegistry.serverPort(server.port)), 2000);
            // A connect under a millisecond counts as 1 ms: 0 reads as not measured.
            int measured = Math.max(1, (int) (System.currentTimeMillis() - startMs));
            socket.close();
            concurrentHashMap.put(key, new PingResult(measured));
            latencyMs = measured;
        } catch (IOException e) {
            e.getMessage();
            PingCache.latencyCache.put(key, new PingResult(9999));
        } catch (Exception e2) {
            e2.getMessage();
        }
        return new Integer(latencyMs);
    }
}
