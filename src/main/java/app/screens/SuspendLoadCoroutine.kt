/*
 * Wraps a user profile load by name as a callable, passing the application context to the loader.
 */
package app.screens

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class SuspendLoadCoroutine(
    val name: String,
    val context: Context
) {

    suspend operator fun invoke(scope: CoroutineScope): Any? =
        AppDataLoader.loadUserProfile(context.applicationContext, name)
}
