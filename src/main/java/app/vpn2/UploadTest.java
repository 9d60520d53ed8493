/*
 * One stream of an upload speed test, run as a coroutine per stream. It connects to the
 * controller's server and sends a start packet with the stream id and the upload start time. It
 * then writes the same data block repeatedly until the deadline or cancellation, adding each
 * block's length to a byte counter that every copy shares. Errors end the stream quietly, and Unit
 * is always returned.
 */
package app.vpn2;

import java.io.OutputStream;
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

public final class UploadTest extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte[] $data;
    public final AtomicLong $uploadBytes;
    public final long $uploadDeadline;
    public final int $uploadId;
    public final long $uploadStart;
    public final int $size;
    public Object L$0;
    public final SpeedTestController this$0;

    public UploadTest(SpeedTestController speedTestHost, int uploadId, long uploadStart, long uploadDeadline, byte[] data, AtomicLong uploadBytes, int size, Continuation continuation) {
        super(2, continuation);
        this.this$0 = speedTestHost;
        this.$uploadId = uploadId;
        this.$uploadStart = uploadStart;
        this.$uploadDeadline = uploadDeadline;
        this.$data = data;
        this.$uploadBytes = uploadBytes;
        this.$size = size;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AtomicLong atomicLong = this.$uploadBytes;
        int size = this.$size;
        UploadTest uploadTest = new UploadTest(this.this$0, this.$uploadId, this.$uploadStart, this.$uploadDeadline, this.$data, atomicLong, size, continuation);
        // L$0 keeps the scope given to create, and the send loop polls it for cancellation.
        uploadTest.L$0 = obj;
        return uploadTest;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UploadTest uploadTest = (UploadTest) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is dropped. The caller learns how much was sent only from
        // the shared counter.
        uploadTest.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        try (Socket socketClient = new Socket()) {
            socketClient.setSoTimeout(5000);
            socketClient.setTcpNoDelay(true);
            // This requests a 1048576-byte send buffer; the operating system may grant a different
            // size.
            socketClient.setSendBufferSize(1048576);
            socketClient.connect(new InetSocketAddress(this.this$0.serverUrl, this.this$0.getServerPort()), 5000);
            SpeedTestController speedTestHost = this.this$0;
            int i = this.$uploadId;
            // Packet type 3 carries the stream id plus two, together with the shared start time.
            // Upload stream 1 sends 3.
            socketClient.getOutputStream().write(speedTestHost.buildPacket((byte) 3, i + 2, this.$uploadStart));
            socketClient.getOutputStream().flush();
            OutputStream outputStream = socketClient.getOutputStream();
            // Send until the deadline passes or the coroutine is cancelled.
            while (CoroutineScopeKt.isActive(coroutineScope) && System.currentTimeMillis() < this.$uploadDeadline) {
                outputStream.write(this.$data);
                outputStream.flush();
                // Bytes are counted once they are flushed into the socket, not once the server has
                // received them. The total can therefore run ahead of what actually arrived by up
                // to the buffered amount.
                this.$uploadBytes.addAndGet(this.$data.length);
            }
            socketClient.close();
        } catch (Exception e) {
            // A failure mid-stream keeps every block counted so far. Cancellation is absorbed here
            // like any other error.
            if (!(e instanceof CancellationException)) {
                e.getMessage();
            }
        }
        return Unit.INSTANCE;
    }
}
