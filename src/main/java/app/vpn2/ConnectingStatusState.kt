package app.vpn2

/** The "starting" state of the status type, under the name ProgressRingDrawer checks for. */
typealias ConnectingStatusState = DeviceStatusKind.Starting
