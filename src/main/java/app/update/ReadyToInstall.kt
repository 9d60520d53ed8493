/*
 * Update state carrying the path of a downloaded APK that is ready to install.
 */
package app.update

data class ReadyToInstall(@JvmField val apkPath: String) : UpdateState()
