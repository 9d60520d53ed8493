/*
 * Suspends while AppDataLoader.fetchUserProfile runs for the package, passing the application
 * context instead of the caller's.
 */
package app.screens

import android.content.Context

suspend fun appListLoadCoroutine(packageName: String, context: Context) =
    AppDataLoader.fetchUserProfile(context.applicationContext,packageName)
