/*
 * Stores one on/off switch, off by default, in a private SharedPreferences file reached through a
 * process-wide singleton built lazily from the application context.
 */
package com.valtavo.ralnora.ml

import android.content.Context
import android.content.SharedPreferences

class ValvaRixPreferences private constructor(private val context: Context) {
    private val TAG = "VPN/ValvaRixPreferences"
    private val prefs: SharedPreferences = context.getSharedPreferences("ai_analyzer_prefs", Context.MODE_PRIVATE)
    
    companion object {
        private const val KEY_ENABLED = "ai_analyzer_enabled"
        
        @Volatile
        private var instance: ValvaRixPreferences? = null
        
        // The volatile read skips the lock once the instance exists, and the second check inside
        // synchronized stops two threads from creating separate instances.
        fun getInstance(context: Context): ValvaRixPreferences {
            return instance ?: synchronized(this) {
                instance ?: ValvaRixPreferences(context.applicationContext).also { instance = it }
            }
        }
    }
    
    /**
     * apply() saves asynchronously, so a new value is readable at once but may not be on disk yet.
     */
    var isEnabled: Boolean
        get() = prefs.getBoolean(KEY_ENABLED, false) // Disabled by default
        set(value) = prefs.edit().putBoolean(KEY_ENABLED, value).apply()
}
