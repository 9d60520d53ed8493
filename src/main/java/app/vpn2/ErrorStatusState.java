/*
 * Holds the single shared ErrorStatusState instance, a member-less DeviceState subtype.
 */
package app.vpn2;

public final class ErrorStatusState extends DeviceState {
    public static final ErrorStatusState INSTANCE = new ErrorStatusState();
}
