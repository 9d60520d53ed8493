/*
 * Answers device-state questions (VPN, charging, Wi-Fi, unmetered network, stored aggregate count)
 * from system services and AggregateDataLoader. The two evaluate methods combine these checks into
 * human-readable status lines. Each returned list is never empty: when nothing blocks, it holds a
 * single "satisfied" message instead. Each network check returns false whenever the service, the
 * active network or its capabilities are unavailable.
 */
package com.valtavo.ralnora.ml.training

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager

class TrainingConditionChecker(private val context: Context) {

    fun isVpnActive(): Boolean {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        // Only the current default network is inspected, so a VPN on a non-default network is not
        // counted.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    fun isCharging(): Boolean {
        val batteryManager = context.getSystemService(BatteryManager::class.java)
        // isCharging is consulted first; a null service or false result falls through to the
        // sticky battery broadcast.
        val isChargingFlag = batteryManager?.isCharging
        if (isChargingFlag == true) {
            return true
        }

        // With a null receiver this only returns the last sticky battery intent and registers
        // nothing; a missing intent yields false.
        val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val status = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: return false
        // A full battery also counts as charging, and the -1 default matches neither status, so it
        // yields false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }

    fun isWifiConnected(): Boolean {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        // Wi-Fi transport alone is not enough; the network must also advertise internet
        // capability.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isUnmetered(): Boolean {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        // This is independent of transport, so an unmetered non-Wi-Fi network also passes.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
    }

    fun getAggregateCount(): Int {
        return try {
            val loader = AggregateDataLoader(context)
            // Any loading exception is reported as zero records, which then fails the data
            // requirement.
            loader.loadAggregates(0).size
        } catch (_: Exception) {
            0
        }
    }

    /**
     * Only the VPN state is checked here.
     */
    fun evaluateCaptureConditions(): List<String> {
        val blockers = mutableListOf<String>()

        if (!isVpnActive()) {
            blockers.add("VPN is not active")
        }

        if (blockers.isEmpty()) {
            blockers.add("All capture conditions satisfied")
        }

        return blockers
    }

    fun evaluateTrainingConditions(requiredAggregates: Int = 600): List<String> {
        val blockers = mutableListOf<String>()

        if (!isCharging()) {
            blockers.add("Phone is not charging")
        }
        if (!isWifiConnected()) {
            blockers.add("Wi\u2011Fi is not connected")
        } else if (!isUnmetered()) {
            blockers.add("Current network is metered (need unmetered)")
        }

        val count = getAggregateCount()
        // For example, 450 records against the default 600 adds "Insufficient data: 450 / 600
        // records".
        if (count < requiredAggregates) {
            blockers.add("Insufficient data: $count / $requiredAggregates records")
        }

        if (blockers.isEmpty()) {
            blockers.add("All training conditions satisfied")
        }

        return blockers
    }
}
