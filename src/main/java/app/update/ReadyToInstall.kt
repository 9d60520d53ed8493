package app.update

/**
 * Published on resume only after the path is confirmed to exist.
 */
data class ReadyToInstall(val apkPath: String) : UpdateState()
