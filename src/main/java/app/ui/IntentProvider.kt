package app.ui

import android.content.Intent

/** Supplies the VPN consent intent, or null when consent is already held (AutoConnectManager). */
fun interface IntentProvider {
    fun invoke(): Intent?
}
