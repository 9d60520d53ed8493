package com.valtavo.ralnora.viewmodels

import analyzer.AnalyzerScreens
import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import com.valtavo.ralnora.ml.AnomalyDetectionManager
import com.valtavo.ralnora.ml.AnomalyResult
import com.valtavo.ralnora.ml.DetectionStatistics
import com.valtavo.ralnora.ml.ValvaRixPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import valvarix.tasks.CachedDataCountLoader
import valvarix.tasks.DetectorInitializer
import valvarix.tasks.Idle
import valvarix.tasks.PacketCaptureController
import valvarix.tasks.TrainingStatusMonitor

/**
 * State behind the analyzer screen: detector readiness, recent detections and statistics, the
 * analyzer switch (ValvaRixPreferences.isEnabled, packet capture) and the manual training run.
 */
class ValvaRixViewModel(val context: Context) : ViewModel() {

    var detectionManager: AnomalyDetectionManager? = null

    val _isLoading = MutableStateFlow(true)
    val _isDetectorReady = MutableStateFlow(false)
    val _errorMessage = MutableStateFlow<String?>(null)
    val _statistics = MutableStateFlow<DetectionStatistics?>(null)
    val _trainingDataCount = MutableStateFlow(0)
    val _trainingState = MutableStateFlow<AnalyzerScreens>(Idle)

    /** Detections in arrival order, newest last, at most MAX_DETECTIONS. */
    val _detections = MutableStateFlow<List<AnomalyResult>>(emptyList())

    /** Analyzer switch as stored in ValvaRixPreferences. */
    val _isAnalyzerEnabled = MutableStateFlow(ValvaRixPreferences.getInstance(context).isEnabled)

    /** True while the user was sent to the usage-access settings to finish turning the analyzer on. */
    val pendingEnable: MutableState<Boolean> = mutableStateOf(false)

    var cachedDataCount: Int? = null
    var cacheTimestamp: Long = 0L
    val CACHE_TTL_MS: Long = 60_000L

    val workManager: WorkManager = WorkManager.getInstance(context.applicationContext)

    init {
        viewModelScope.launch { DetectorInitializer(this@ValvaRixViewModel).initialize() }
        viewModelScope.launch(Dispatchers.IO) { TrainingStatusMonitor(this@ValvaRixViewModel).monitor() }
        checkTrainingDataCount(forceRefresh = false)
    }

    /** Called from the detection manager's worker threads, several at once: the append is atomic. */
    fun updateDetections(result: AnomalyResult) {
        _detections.update { (it + result).takeLast(MAX_DETECTIONS) }
    }

    fun updateMetrics(stats: DetectionStatistics) {
        _statistics.value = stats
    }

    fun checkTrainingDataCount(forceRefresh: Boolean) {
        viewModelScope.launch(Dispatchers.IO) { CachedDataCountLoader(this@ValvaRixViewModel, forceRefresh).load() }
    }

    /** Turns the analyzer on or off: stores the switch and starts or stops packet capture. */
    fun setAnalyzerEnabled(enabled: Boolean) {
        ValvaRixPreferences.getInstance(context).isEnabled = enabled
        _isAnalyzerEnabled.value = enabled
        viewModelScope.launch(Dispatchers.IO) { PacketCaptureController(this@ValvaRixViewModel, enabled).update() }
    }

    /** Usage access lets the collectors read per-app network statistics and foreground state. */
    fun hasUsageAccess(): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager ?: return false
        return appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
            AppOpsManager.MODE_ALLOWED
    }

    /** Called on resume: finishes an enable that waited for the user to grant usage access. */
    fun checkAndCompletePendingEnable() {
        if (!pendingEnable.value) return
        pendingEnable.value = false
        if (hasUsageAccess()) {
            setAnalyzerEnabled(true)
        }
    }

    private companion object {
        const val MAX_DETECTIONS = 50
    }
}
