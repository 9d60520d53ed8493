package app.vpn

import android.graphics.drawable.Drawable

/** A launchable app offered for split tunnelling. */
data class InstalledApp(
    val packageName: String,
    val appName: String,
    val icon: Drawable?,
    val isSystemApp: Boolean
) {
    /** Same icon, under the name the app row reads. */
    val appIcon: Drawable? get() = icon
}
