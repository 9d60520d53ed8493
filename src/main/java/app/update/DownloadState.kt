package app.update

/**
 * What ApkDownloader emits. Download progress is also shown as an update state (the progress
 * dialog), so the download states are update states.
 */
sealed class DownloadState : UpdateState()

data class DownloadProgress(
    @JvmField val progress: Int,
    @JvmField val totalBytes: Long,
    @JvmField val downloadedBytes: Long
) : DownloadState() {
    /** Percent done, 0..100 (the dialog's name for progress). */
    @JvmField val percent: Int = progress
}

typealias DownloadComplete = FileDownloadComplete
