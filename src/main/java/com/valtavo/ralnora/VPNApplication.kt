package com.valtavo.ralnora

import android.app.Application
import android.util.Log
import app.ui.AnomalyDetectorInit
import app.ui.TrainingScheduleInit
import app.vpn2.DesktopAuthManager
import com.valtavo.ralnora.ml.AnomalyDetectionManager
import com.yariksoffice.lingver.Lingver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.osmdroid.config.Configuration

/**
 * The application (manifest android:name): sets up what the screens use before their first use
 * and starts the anomaly detector and the training schedule in the background.
 */
open class VPNApplication : Application() {

    /** Set by AnomalyDetectorInit; read through getAnomalyDetectionManager(). */
    @JvmField
    var anomalyDetectionManager: AnomalyDetectionManager? = null

    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun getAnomalyDetectionManager(): AnomalyDetectionManager? = anomalyDetectionManager

    override fun onCreate() {
        super.onCreate()
        Lingver.init(this)
        // osmdroid reads its settings (user agent, tile cache) before the first MapView.
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", MODE_PRIVATE))
        Configuration.getInstance().userAgentValue = packageName
        try {
            DesktopAuthManager.getInstance().initialize(this)
        } catch (e: Exception) {
            Log.e("VPNApplication", "Auth restore failed: ${e.message}")
        }
        @Suppress("UNCHECKED_CAST")
        appScope.launch(block = AnomalyDetectorInit(this, null) as suspend CoroutineScope.() -> Unit)
        @Suppress("UNCHECKED_CAST")
        appScope.launch(block = TrainingScheduleInit(this, null) as suspend CoroutineScope.() -> Unit)
    }
}
