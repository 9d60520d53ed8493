/*
 * One stream of a download speed test, run as a coroutine per stream. It opens a TCP socket to the
 * controller's server and sends a start packet identifying the stream and the test start time. It
 * then reads and discards data until the deadline, end of stream or cancellation, adding each
 * chunk's size to a byte counter that every copy shares. Errors end the stream quietly, and Unit
 * is always returned.
 */
package app.vpn2;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicLong;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

public final class DownloadTest extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AtomicLong $downloadBytes;
    public final long $endTime;
    public final int $serverPort;
    public final long $startTime;
    public final int $streamId;
    public Object L$0;
    public final SpeedTestController this$0;

    public DownloadTest(SpeedTestController speedTestHost, int streamId, long startTime, long endTime, AtomicLong downloadBytes, int serverPort, Continuation continuation) {
        super(2, continuation);
        this.this$0 = speedTestHost;
        this.$streamId = streamId;
        this.$startTime = startTime;
        this.$endTime = endTime;
        this.$downloadBytes = downloadBytes;
        this.$serverPort = serverPort;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AtomicLong atomicLong = this.$downloadBytes;
        int port = this.$serverPort;
        DownloadTest downloadTest = new DownloadTest(this.this$0, this.$streamId, this.$startTime, this.$endTime, atomicLong, port, continuation);
        // L$0 keeps the scope passed to create, so invokeSuspend can poll isActive on it. Without
        // it, the read loop could not see cancellation.
        downloadTest.L$0 = obj;
        return downloadTest;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DownloadTest downloadTest = (DownloadTest) create((CoroutineScope) obj, (Continuation) obj2);
        Unit result = Unit.INSTANCE;
        // The value returned by invokeSuspend is dropped and Unit is returned instead. The
        // measured amount reaches the caller only through the shared counter.
        downloadTest.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        try (Socket socketClient = new Socket()) {
            // A 5 s read timeout bounds each read. A silent server therefore ends the stream
            // through the catch below rather than holding it open indefinitely.
            socketClient.setSoTimeout(5000);
            socketClient.setTcpNoDelay(true);
            socketClient.setReceiveBufferSize(1048576);
            socketClient.connect(new InetSocketAddress(this.this$0.serverUrl, this.this$0.getServerPort()), 5000);
            SpeedTestController speedTestHost = this.this$0;
            int i = this.$streamId;
            // Packet type 2 carries the stream id plus two, together with the shared start time.
            // Stream 0 sends 2 and stream 3 sends 5.
            socketClient.getOutputStream().write(speedTestHost.buildPacket((byte) 2, i + 2, this.$startTime));
            socketClient.getOutputStream().flush();
            InputStream inputStream = socketClient.getInputStream();
            byte[] buffer = new byte[this.this$0.getAppPreferences().getBufferSize()];
            // Read until the deadline passes or the coroutine is cancelled.
            while (CoroutineScopeKt.isActive(coroutineScope) && System.currentTimeMillis() < this.$endTime) {
                // The deadline is checked only between reads, so a blocked read can run up to the
                // 5 s timeout past endTime. Bytes that read returns are still counted.
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                this.$downloadBytes.addAndGet(read);
            }
            socketClient.close();
        } catch (Exception e) {
            // Cancellation and other failures are both absorbed here. Whatever was counted before
            // the failure stays in the counter.
            if (!(e instanceof CancellationException)) {
                e.getMessage();
            }
        }
        return Unit.INSTANCE;
    }
}
