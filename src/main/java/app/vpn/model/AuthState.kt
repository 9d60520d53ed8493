package app.vpn.model

/**
 * The user a token validation returns. It is the same user model as [DeviceInfo]:
 * DeferredActionRunnable stores it in DesktopAuthManager's user state as a DeviceInfo.
 */
typealias AuthState = DeviceInfo
