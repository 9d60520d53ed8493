package app.vpn2

import org.json.JSONObject

// org.json reads under the names the sign-in and VPN clients call them by.
internal fun JSONObject.getString(name: String, fallback: String): String = optString(name, fallback)

internal fun JSONObject.getObject(name: String): JSONObject? = optJSONObject(name)

internal fun JSONObject.containsKey(name: String): Boolean = has(name)

/** The desktop-auth manager, under the name the sign-in task and the device-status poll use. */
typealias DeviceController = DesktopAuthManager
