/*
 * Records a finished speed test in two steps. The measured values go into StatsDatabase on the IO
 * dispatcher, then a readable activity event is logged. The float states are only read, and
 * saveResult wraps plain numbers in fresh states so it can reuse the reporter.
 */
package app.screens

import app.vpn2.StatsDatabase
import app.vpn2.insertSpeedTest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf

private class SpeedTestReporter(private val database: StatsDatabase, private val userId: String, private val downloadState: MutableFloatState, private val uploadState: MutableFloatState, private val pingState: MutableFloatState) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            val timestamp = System.currentTimeMillis()
            val downloadSpeed = downloadState.floatValue
            val uploadSpeed = uploadState.floatValue
            val ping = pingState.floatValue.toInt()
            // Jitter is not measured; it is set to 15% of ping and truncated. For example, ping
            // 42.0 gives ping 42 and jitter 6.
            val jitter = (pingState.floatValue * 0.15f).toInt()
            withContext(Dispatchers.IO) { database.insertSpeedTest(userId, timestamp, downloadSpeed, uploadSpeed, ping, jitter) }
        } catch (_: Exception) {
            return
        }
        try {
            // Formats with the default locale and one decimal place, so 12.345 becomes "12.3".
            val downloadStr = String.format("%.1f", downloadState.floatValue)
            val uploadStr = String.format("%.1f", uploadState.floatValue)
            val description = "Speed test completed: $downloadStr Mbps down, $uploadStr Mbps up, ${pingState.floatValue.toInt()}ms ping"
            // This call runs on the caller's dispatcher, not under withContext(Dispatchers.IO),
            // and any exception from it is dropped.
            database.insertActivityEvent(userId, "speed_test_completed", description)
        } catch (_: Exception) {
        }
    }
}

/**
 * Saves one finished speed test for [email] through SpeedTestReporter (the row in
 * speed_tests_local, then the "speed_test_completed" activity event).
 */
suspend fun StatsDatabase.saveResult(email: String, download: Float, upload: Float, ping: Float) {
    SpeedTestReporter(this, email, mutableFloatStateOf(download), mutableFloatStateOf(upload), mutableFloatStateOf(ping)).invoke()
}
