/*
 * Holds the single shared StoppedStatusState instance, a member-less DeviceState subtype.
 */
package app.vpn2;

public final class StoppedStatusState extends DeviceState {
    public static final StoppedStatusState INSTANCE = new StoppedStatusState();
}
