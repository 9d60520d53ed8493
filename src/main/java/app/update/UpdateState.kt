package app.update

/**
 * State of the app update flow, published by UpdateManager. The check, download and install
 * states (UpdateAvailable, DownloadProgress, ReadyToInstall, InstallDisconnecting, UpdateError)
 * live in their own files.
 */
sealed class UpdateState {
    object Idle : UpdateState()
    object Checking : UpdateState()
    object UpToDate : UpdateState()
}

typealias UpdateStateIdle = UpdateState.Idle
