/*
 * Loads the profile for userEmail into profileResult, reporting problems through errorMessage.
 * With a null or blank email it returns early with a sign-in message, though a cached device
 * record still yields a ProfileData whose other two parts are null. Otherwise it clears the error,
 * runs the database load on Dispatchers.IO and stores the result even when it is null; the finally
 * block hands false to updateState on every exit from the try.
 */
package app.screens

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.vpn.model.DeviceInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProfileLoader(
    userEmail: State<String?>,
    cachedProfile: State<DeviceInfo?>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    context: Context,
    profileResult: MutableState<ProfileData?>
) {
    val email = userEmail.value
    val cached = cachedProfile.value

    if (email.isNullOrBlank()) {
        updateState(isLoading, false)
        errorMessage.value = "Please sign in to view your profile"
        if (cached != null) {
            profileResult.value = ProfileData(cached, null, null)
        }
        return
    }

    try {
        updateState(isLoading, true)
        errorMessage.value = null

        val profile = withContext(Dispatchers.IO) {
            loadProfileFromDatabase(email, context)
        }
        profileResult.value = profile

        if (profile != null) {
            Log.d("ProfileScreen", "Profile data loaded from database: ${profile.user.name}, ${profile.user.email}")
        } else {
            errorMessage.value = "Failed to load profile data from database"
        }
    } catch (e: Exception) {
        // Rethrows cancellation so the calling coroutine stops instead of showing an error.
        if (e is CancellationException) throw e
        e.message
        errorMessage.value = "Failed to load profile data: ${e.message}"
    } finally {
        updateState(isLoading, false)
    }
}
