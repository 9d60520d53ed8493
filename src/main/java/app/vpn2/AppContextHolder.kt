package app.vpn2

import android.content.Context

/** Something that carries the application context a request needs (ValidateDesktopTokenAction). */
interface AppContextHolder {
    val context: Context
}
