/*
 * Streams an APK from a URL into updates/update.apk under the app's files directory and reports
 * its progress as a cold Flow of DownloadState values. Each collection removes any earlier file,
 * sends a GET through the repository's shared HTTP client and copies the body in 8 KB chunks. It
 * ends with DownloadComplete holding the file's absolute path, or with DownloadError holding the
 * exception message, so the collector receives the failure as a value.
 */
package app.update

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.Request
import java.io.File

/**
 * APK Downloader
 * Downloads APK from URL with progress tracking
 * Saves update to app's private directory
 */
class ApkDownloader(
    private val store: UpdateRepository,
    private val url: String
) {
    fun download(): Flow<DownloadState> = flow {
        try {
            val dir = File(store.context.filesDir, "updates")
            if (!dir.exists()) dir.mkdirs()
            val target = File(
                dir,
                "update.apk"
            )

            // Removes a file left by an earlier run, so a failure before the copy starts leaves no
            // older APK at this path.
            if (target.exists()) target.delete()

            // Falls back to "1.0.0" when versionName is null or the package lookup throws.
            val appVersion = try { store.context.packageManager.getPackageInfo(store.context.packageName, 0).versionName ?: "1.0.0" } catch (_: Exception) { "1.0.0" }
            val request = Request.Builder()
                .url(url)
                .get()
                .addHeader("User-Agent", "RalnoRaVPN-Mobile/$appVersion")
                .build()

            val response = store.httpClient.newCall(request).execute()
            // A non-2xx reply is closed here and turned into DownloadError, for example "Download
            // failed: 404".
            if (!response.isSuccessful) {
                response.close()
                throw Exception("Download failed: ${response.code}")
            }

            val body = response.body ?: throw Exception("Response body is null")
            // contentLength() is -1 when the server sends no length, which skips every progress
            // emission.
            val totalBytes = body.contentLength()
            var downloadedBytes = 0L

            body.byteStream().use { inputStream ->
                target.outputStream().use { outputStream ->
                    val buffer = ByteArray(8192)
                    var bytesRead: Int

                    while (inputStream.read(buffer).also {
                            bytesRead = it
                        } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                        downloadedBytes += bytesRead

                        // Progress is only reported when the total size is known
                        if (totalBytes > 0) {
                            // Multiplying before dividing keeps small fractions from rounding to
                            // 0, for example 3,000,000 of 12,000,000 bytes gives 25. Long
                            // arithmetic holds the product.
                            val progress = ((downloadedBytes * 100) / totalBytes).toInt()

                            // Emits once per chunk, so the same percentage can repeat.
                            emit(
                                DownloadProgress(
                                    progress = progress,
                                    totalBytes = totalBytes,
                                    downloadedBytes = downloadedBytes
                                )
                            )
                        }
                    }
                }
            }

            emit(
                DownloadComplete(
                    target.absolutePath
                )
            )
        } catch (e: Exception) {
            emit(
                DownloadError(
                    e.message ?: "Download failed"
                )
            )
        }
    }
}
