/*
 * Checks for an app update. It reads the installed version code, asks UpdateCheckTask on the IO
 * dispatcher whether a newer build exists, and if one does, starts the download flow in the update
 * manager's own scope.
 */
package app.screens

import android.content.Context
import android.os.Build
import app.update.UpdateCheckTask
import app.update.UpdateFlowCollector
import app.update.UpdateManager
import app.update.UpdateRepository
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VersionCheck(
    private val context: Context,
    private val updater: UpdateManager,
    // The continuation slot of the lowered callers (ContextLaunchAction); not used.
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>? = null
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored; all work goes through run.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    internal suspend fun run() {
        val versionCode = try {
            val pkgInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // longVersionCode is truncated to Int, and any failure reading package info falls
                // back to 0.
                pkgInfo.longVersionCode.toInt()
            } else {
                pkgInfo.versionCode
            }
        } catch (_: Exception) {
            0
        }
        val updateResult = withContext(Dispatchers.IO) { UpdateCheckTask(versionCode, UpdateRepository(context)).run() }
        // A null result or one without an available update ends the check with no further action.
        if (updateResult?.updateAvailable == true) {
            // The flow is launched in updater.coroutineScope, not in the caller's scope, so
            // cancelling the caller does not cancel it.
            updater.coroutineScope.launch { UpdateFlowCollector(updater, updateResult.downloadUrl, updateResult.apkSha256Hash).run() }
        }
    }
}
