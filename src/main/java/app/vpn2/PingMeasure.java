/*
 * Coroutine body that measures one round trip to the speed-test server. It connects with 5 s
 * timeouts, sends a type 1 packet and waits for an 8-byte acknowledgement. It returns the elapsed
 * time in milliseconds as a Float. Any failure, including a short acknowledgement, is rethrown to
 * the caller.
 */
package app.vpn2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

public final class PingMeasure extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SpeedTestController this$0;

    public PingMeasure(SpeedTestController speedTestHost, Continuation continuation) {
        super(2, continuation);
        this.this$0 = speedTestHost;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PingMeasure(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PingMeasure) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try (Socket socketClient = new Socket()) {
            float f;
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            socketClient.setSoTimeout(5000);
            socketClient.setTcpNoDelay(true);
            SpeedTestController speedTestHost = this.this$0;
            socketClient.connect(new InetSocketAddress(speedTestHost.serverUrl, speedTestHost.getServerPort()), 5000);
            // The timestamp inside the packet and the sentAt reading come from two separate
            // nanoTime calls. The measured interval starts at sentAt and includes writing and
            // flushing the packet.
            byte[] packet = speedTestHost.buildPacket((byte) 1, 5, System.nanoTime());
            long sentAt = System.nanoTime();
            OutputStream outputStream = socketClient.getOutputStream();
            outputStream.write(packet);
            outputStream.flush();
            InputStream inputStream = socketClient.getInputStream();
            byte[] ack = new byte[8];
            int i = 0;
            // read may return fewer bytes than requested, so this loops until 8 bytes arrive or
            // the stream ends. A stalled server ends the loop through the 5 s read timeout, whose
            // exception is rethrown.
            while (true) {
                if (i >= 8) {
                    break;
                }
                int read = inputStream.read(ack, i, 8 - i);
                if (read == -1) {
                    break;
                }
                i += read;
            }
            long receivedAt = System.nanoTime();
            socketClient.close();
            // For example, 12,500,000 ns between send and receipt gives 12.5. Fewer than 8 bytes
            // means the server closed early, and no time is returned.
            if (i == 8) {
                // Round trip in milliseconds.
                f = ((float) (receivedAt - sentAt)) / 1000000.0f;
            } else {
                throw new Exception("Incomplete Ping ACK");
            }
            return f;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
