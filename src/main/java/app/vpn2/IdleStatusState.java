/*
 * Holds the single shared IdleStatusState instance, a member-less DeviceState subtype.
 */
package app.vpn2;

public final class IdleStatusState extends DeviceState {
    public static final IdleStatusState INSTANCE = new IdleStatusState();
}
