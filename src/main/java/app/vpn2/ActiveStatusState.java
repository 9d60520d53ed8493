/*
 * Holds the single shared ActiveStatusState instance, a member-less DeviceState subtype.
 */
package app.vpn2;

public final class ActiveStatusState extends DeviceState {
    public static final ActiveStatusState INSTANCE = new ActiveStatusState();
}
