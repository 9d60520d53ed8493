/*
 * Holds a device record with optional subscription days and end date.
 */
package app.screens

import app.vpn.model.DeviceInfo

data class UserProfileData(
    val user: DeviceInfo,
    val subscriptionDaysRemaining: Int?,
    val subscriptionEndDate: String?
)
