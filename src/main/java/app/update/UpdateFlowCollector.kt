/*
 * Runs one APK download for the given URL and passes each DownloadState to an UpdateCollector
 * built from the manager and cacheKey.
 */
package app.update

import com.valtavo.ralnora.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn

/**
 * Flow Executor
 * Downloads APK and collects download state (progress, completion, errors)
 */
class UpdateFlowCollector(
    private val manager: UpdateManager,
    private val url: String,
    private val cacheKey: String
) {
    suspend fun run() {
        try {
            // flowOn moves the downloader's blocking reads to the IO dispatcher, while collection
            // stays in the caller's context.
            ApkDownloader(manager.apkStore, url).download()
                .flowOn(Dispatchers.IO)
                .collect(UpdateCollector(manager, cacheKey))
        } catch (e: Exception) {
            manager.stateFlow.emit(UpdateError(manager.context.getString(R.string.update_download_error, e.message ?: "")))
        }
    }
}
