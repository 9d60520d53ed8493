package app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import app.vpn2.DesktopAuthManager

/** The profile the loaders hand around: the signed-in user and the subscription fields. */
typealias ProfileData = UserProfileData

/** The subscription text the profile card shows (the end date, when known). */
val UserProfileData.subscriptionPrice: String? get() = subscriptionEndDate

/** Writes [value] into [state]. */
fun updateState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The stored profile of [email]: the user DesktopAuthManager restored from its secure storage,
 * when it is that account; null otherwise.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun loadProfileFromDatabase(email: String, context: Context): ProfileData? {
    val user = DesktopAuthManager.getInstance().user.value ?: return null
    if (!user.email.equals(email, ignoreCase = true)) return null
    return UserProfileData(user, null, null)
}
