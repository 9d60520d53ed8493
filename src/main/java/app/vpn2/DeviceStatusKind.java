/*
 * Declares three shared instances of one DeviceState subtype; they differ only by identity.
 */
package app.vpn2;

public final class DeviceStatusKind extends DeviceState {
    public static final DeviceStatusKind FIRST = new DeviceStatusKind();
    public static final DeviceStatusKind SECOND = new DeviceStatusKind();
    public static final DeviceStatusKind THIRD = new DeviceStatusKind();
}
