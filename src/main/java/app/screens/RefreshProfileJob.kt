/*
 * Loads the profile for the key in inputState from the local database on the IO dispatcher and
 * publishes it through Compose state holders. loadingState brackets the work, errorState is
 * cleared first and set on a null result or failure, and profileState receives the result even
 * when it is null.
 */
package app.screens

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Function to refresh profile data from cache (database)
suspend fun RefreshProfileJob(
    inputState: State<String?>,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    context: Context,
    profileState: MutableState<ProfileData?>,
) {
    val key = inputState.value
    // A null or blank key returns early, so loading and error state stay as they were.
    if (key == null || key.isBlank()) return
    loadingState.value = true
    errorState.value = null
    try {
        // Fetch from database after changes
        val cachedProfile: ProfileData? = withContext(Dispatchers.IO) {
            loadProfileFromDatabase(key, context)
        }
        // This is assigned before the null check, so a missing row also clears any profile already
        // shown.
        profileState.value = cachedProfile
        if (cachedProfile != null) Log.d(
            "ProfileScreen", "Profile refreshed from database: " + cachedProfile.user.username,
        )
        else errorState.value = "Failed to refresh profile data from database"
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of reporting an error.
        if (e is CancellationException) throw e
        errorState.value = "Failed to refresh: " + e.message
    } finally {
        // This runs on success, failure and cancellation alike.
        loadingState.value = false
    }
}
