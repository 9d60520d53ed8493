package app.vpn2

import android.content.Context
import android.os.Trace
import app.screens.SpeedTestState
import app.screens.saveResult
import app.tunnel.RealVPNManager
import vpn.ServerRegistry
import vpn.SpeedTestSettings
import com.wireguard.android.backend.Tunnel
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SpeedTestController - Main Speed Test UI Controller
 */
class SpeedTestController(context: Context) {

    /**
     * SupervisorJob keeps one failed test coroutine from cancelling the scope, so later startTest
     * calls can still launch.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var job: Job? = null
    internal var state: SpeedTestState? = null
    @JvmField var serverUrl = ""
    var preferences: SpeedTestSettings = ServerRegistry.getSettings()
    val appPreferences: SpeedTestSettings get() = preferences
    /** Port of the speed-test server, from the settings ServerSelectionTask stored. */
    val serverPort: Int get() = preferences.port
    private val appContext: Context = context.applicationContext

    // Tunnel manager (singleton)
    internal val tunnelManager: RealVPNManager by lazy {
        RealVPNManager.instance
        ?: synchronized(RealVPNManager.lock) {
            RealVPNManager.instance ?: RealVPNManager(context.applicationContext).also {
                RealVPNManager.instance = it
                RealVPNManager.initialize(it)
            }
        }
    }
    internal val statusFlow = MutableStateFlow<SpeedTestStatus>(SpeedTestStatus.Idle)
    val status = statusFlow.asStateFlow()

    /* ---------------- PUBLIC API ---------------- */

    /**
     * Start comprehensive speed test
     *
     * @param widgetState The UI state to update
     */
    fun startTest(widgetState: SpeedTestState) {

        try {
            Trace.beginSection("SpeedTest:FullTest")
        } catch (_: Exception) {
        }

        // Assigned before cancelTest so the reset below clears this widget's status and result.
        state = widgetState

        // Check if already running
        if (statusFlow.value != SpeedTestStatus.Idle) {

            // Test is already running, reset and restart
            cancelTest()
        }

        // Start new test session
        job = scope.launch { runSpeedTest(widgetState) }
    }

    /**
     * Start without a widget state: the screen measures through SpeedTestEngine and follows this
     * controller's status, which moves to Starting.
     */
    fun startTest() {
        if (statusFlow.value != SpeedTestStatus.Idle) {
            cancelTest()
        }
        statusFlow.value = SpeedTestStatus.Starting
    }

    /**
     * Stop part-way: Stopping while the run is cancelled, then Idle.
     */
    fun stopTest() {
        statusFlow.value = SpeedTestStatus.Stopping
        cancelTest()
    }

    fun reset() = cancelTest()

    /**
     * Ends the controller: the run and the scope are cancelled.
     */
    fun release() {
        cancelTest()
        scope.cancel()
    }

    /**
     * Saves a finished run for the signed-in user (the same save executeTestSteps makes for a
     * widget state); no user, no row.
     */
    fun saveResult(download: Float, upload: Float, ping: Float) {
        val email = DesktopAuthManager.getInstance().user.value?.email
        if (email != null && email.isNotBlank()) {
            scope.launch {
                StatsDatabase(appContext).saveResult(email, download, upload, ping)
            }
        }
    }

    /**
     * Cancel ongoing test gracefully
     */
    fun cancelTest() {

        job?.cancel()
        job = null

        // Reset status
        statusFlow.value = SpeedTestStatus.Idle

        // Reset UI state
        state?.apply {
            status.value = SpeedTestStatus.Idle
            result.value = null
        }
    }

    /**
     * Complete speed test suite
     */
    private suspend fun runSpeedTest(widgetState: SpeedTestState) {
        // Steps run on IO; statusFlow is a StateFlow, so setting it off the main thread is
        // allowed.
        withContext(Dispatchers.IO) { speedTestRun(widgetState) }
    }

    /**
     * Server selection by TCP connect time.
     */
    internal suspend fun runTest() {
        ServerSelectionTask(this).selectServer()
    }

    private suspend fun CoroutineScope.pingTest() = PingTest(this@SpeedTestController).run(this)

    private suspend fun CoroutineScope.downloadTest() = DownloadTest2(this@SpeedTestController).run(this)

    private suspend fun CoroutineScope.uploadTest() = speedTestUpload(this@SpeedTestController)

    // ==================== PRIVATE IMPLEMENTATION ====================

    /**
     * Execute all test steps
     */
    suspend fun executeTestSteps() {

        statusFlow.value = SpeedTestStatus.Ping
        // coroutineScope returns only after every child the step launched has finished, so steps
        // never overlap.
        coroutineScope { pingTest() }

        // 500 ms pause between steps.
        delay(500)
        coroutineScope { downloadTest() }

        delay(500)
        coroutineScope { uploadTest() }

        statusFlow.value = SpeedTestStatus.Completed

        // Mark the UI state as finished and save the result for the signed-in user
        state?.let { widget ->
            widget.status.value = SpeedTestStatus.Completed
            widget.completedAt.longValue = System.currentTimeMillis()
            widget.downloadProgress.floatValue = 0.0f
            widget.uploadProgress.floatValue = 0.0f
            widget.progress.floatValue = 0.0f

            val email = widget.user.value?.email
            // Results are saved only for a non-blank email. The save runs in widget.scope, so
            // cancelling this controller's job does not stop it.
            if (email != null && email.isNotBlank()) {
                val repository = widget.repository
                val download = widget.download
                val upload = widget.upload
                val ping = widget.ping
                widget.scope.launch {
                    repository.saveResult(email, download.floatValue, upload.floatValue, ping.floatValue)
                }
            }
        }
    }

    /**
     * Build test packet header
     *
     * @param testType Test type
     * @param dataSize Size of test data
     * @param timestamp Test timestamp
     * @return Byte array with formatted header
     */
    fun buildPacket(
        testType: Byte,
        dataSize: Int,
        timestamp: Long
    ): ByteArray {

        // 16 bytes: version, type and two reserved bytes (4), then the size Int (4) and the
        // timestamp Long (8), big-endian by default. For example, dataSize 1024 fills bytes 4..7
        // with 00 00 04 00.
        return ByteBuffer.allocate(16).apply {

            put(1)  // Version
            put(testType)  // Test type
            put(0)  // Reserved
            put(0)  // Reserved

            putInt(dataSize)  // Data size
            putLong(timestamp)  // Timestamp

        }.array()
    }

    // ==================== TEST STEPS ====================

    /**
     * Is the VPN connected?
     */
    fun isTunnelConnected(): Boolean {

        // True only when the backend reports the current tunnel UP; no tunnel, no backend or any
        // exception gives false.
        try {

            val tunnel = tunnelManager.currentTunnel
            val tunnelState = if (tunnel != null) tunnelManager.backend?.getState(tunnel) else null

            val status = if (tunnelState == Tunnel.State.UP) {
                "Connected"
            } else {
                tunnelManager.currentTunnel?.let { tunnelManager.backend?.getState(it) }
                "Disconnected"
            }

            return status == "Connected" ||
                    status == "Connecting"

        } catch (e: Exception) {

            return false
        }
    }

}

typealias SpeedTestHost = SpeedTestController
