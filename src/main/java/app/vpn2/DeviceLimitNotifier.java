/*
 * Pushes a device-limit error into the manager's statusState and then writes a human-readable
 * message into errorMessage built from the two counts passed in.
 */
package app.vpn2;

import kotlinx.coroutines.flow.MutableStateFlow;
import app.vpn.model.DeviceLimitError;

/** Publishes a device-limit error to the manager's status state and posts a matching message. */
public final class DeviceLimitNotifier implements Runnable {
    public final DesktopAuthManager owner;
    public final DeviceLimitError limitInfo;
    public final int maxDevices;
    public final int currentDevices;

    public DeviceLimitNotifier(DesktopAuthManager desktopAuthManager, DeviceLimitError deviceLimitError, int i, int i2) {
        this.owner = desktopAuthManager;
        this.limitInfo = deviceLimitError;
        this.maxDevices = i;
        this.currentDevices = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DesktopAuthManager desktopAuthManager = this.owner;
        DeviceLimitError deviceLimitError = this.limitInfo;
        // The structured error is published before the message, so an observer reacting to the
        // message can already read the details.
        MutableStateFlow<DeviceLimitError> statusState = desktopAuthManager.statusState;
        statusState.setValue(deviceLimitError);
        // With maxDevices 3 and currentDevices 4, the message ends "up to 3 devices. Currently
        // using 4 devices." The counts come from the constructor, not from limitInfo.
        String str = "Device limit exceeded. You can use up to " + this.maxDevices + " devices. Currently using " + this.currentDevices + " devices.";
        desktopAuthManager.errorMessage.setValue(str);
    }
}
