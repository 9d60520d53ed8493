package app.vpn2;

import kotlinx.coroutines.flow.MutableStateFlow;

import java.util.Objects;

/** Runnable carrying a target and a boolean flag; {@code kind} selects what is done with them. */
public final class ToggleRunnable implements Runnable {
    /**
     * 0 updates the manager's logged-in state; any other value hands target and flag to the audio
     * renderer dispatcher.
     */
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ToggleRunnable(int i, Object obj, boolean z) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Sets the logged-in state to the opposite value first, then to the flag itself.
                DesktopAuthManager desktopAuthManager = (DesktopAuthManager) this.target;
                boolean z = this.flag;
                Boolean valueOf = Boolean.valueOf(!z);
                MutableStateFlow<Boolean> loggedInState = desktopAuthManager.loggedInState;
                // The inverse is written first, so the last write always differs from the one
                // before it, whatever was stored; the final value is the flag.
                loggedInState.setValue(valueOf);
                Boolean valueOf2 = Boolean.valueOf(z);
                loggedInState.setValue(valueOf2);
                Objects.toString(loggedInState.getValue());
                break;
            // Other kinds were an R8-merged media3 audio-renderer lambda (obfuscated internals): left out.
            default:
                break;
        }
    }
}
