/*
 * Runs a three-phase network speed test (ping, then download, then upload) through an engine and
 * shows live and final readings over a full-screen map. SpeedTestScreen keeps all test state in
 * remembered Compose state. One coroutine calls the engine phases in order and writes their
 * progress callbacks into that state, while a collector copies the controller's status flow into
 * the same status variable. SpeedTestButton turns the current status into start, stop or retry
 * actions. Start and retry zero the readings, tell the controller, then launch the run; stop tells
 * the controller, then cancels the job. The other composables only draw the plain values and
 * callbacks they are given.
 */
@file:JvmName("SpeedTestScreenKt")

package app.screens

import android.util.Log
import androidx.compose.animation.core.EaseOutBack
import androidx.compose.animation.core.EaseOutQuart
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DataUsage
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.filled.TrendingFlat
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.map.OsmDroidMap
import app.ui.theme.AppColors
import app.ui.theme.StandardCard
import app.ui.theme.ThemeToggleButton
import app.vpn.OverallRating
import app.vpn2.SpeedTestStatus
import app.vpn2.SpeedTestController
import app.vpn2.SpeedTestEngine
import app.vpn2.VpnStateManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Builds the speed test screen and owns every reading, progress value, timestamp and error shown
 * on it. The child composables get copies of these values and callbacks, so every state write
 * happens inside this function or in the coroutines it launches. The header, map and scrolling
 * content are stacked in one Box.
 */
@Composable
fun SpeedTestScreen(
    darkTheme: Boolean,
    onThemeToggle: () -> Unit,
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // remember keeps one controller and one engine for the life of this composition, so the run
    // coroutine and the button callbacks all talk to the same instances. The DisposableEffect
    // below releases the controller when the screen leaves composition.
    val speedTestController = remember { SpeedTestController(context) }
    val speedTestEngine = remember { SpeedTestEngine(context) }
    // getInstance returns a shared manager. collectAsState subscribes to its connectionState flow,
    // so each emission recomposes this screen.
    val vpnStateManager = remember { VpnStateManager.getInstance() }
    val vpnState = vpnStateManager.connectionState.collectAsState()

    // The single status that drives the gauge source, the button, the scroll effect and the
    // summary. Both the run coroutine and the controller's status collector write it, so the value
    // seen is whichever write came last.
    var testStatus by remember { mutableStateOf<SpeedTestStatus>(SpeedTestStatus.Idle) }
    // Live readings from the engine callbacks while a phase runs. The displays below prefer the
    // matching positive final value, so these are only seen mid-run or when a phase returned zero.
    var currentPing by remember { mutableFloatStateOf(0f) }
    var currentDownload by remember { mutableFloatStateOf(0f) }
    var currentUpload by remember { mutableFloatStateOf(0f) }
    // Per-phase progress as reported by the engine callbacks. Only onResetTest zeroes them;
    // onStartTest leaves the previous run's progress in place until the first callback of the new
    // run.
    var pingProgress by remember { mutableFloatStateOf(0f) }
    var downloadProgress by remember { mutableFloatStateOf(0f) }
    var uploadProgress by remember { mutableFloatStateOf(0f) }
    // The values returned by the three engine calls. A positive finalDownload and finalUpload
    // together are what show the results summary and trigger the scroll to the bottom.
    var finalPing by remember { mutableFloatStateOf(0f) }
    var finalDownload by remember { mutableFloatStateOf(0f) }
    var finalUpload by remember { mutableFloatStateOf(0f) }
    // Both hold milliseconds from System.currentTimeMillis. endTime is set only after upload
    // finishes, so a stopped or failed run leaves the previous run's endTime in place.
    var startTime by remember { mutableLongStateOf(0L) }
    var endTime by remember { mutableLongStateOf(0L) }
    // Byte count copied from the engine after upload. Neither start nor reset clears it, so it
    // keeps the last completed run's value.
    var dataUsed by remember { mutableLongStateOf(0L) }
    // Message of the last non-cancellation failure. While it is non-null an error card is shown
    // above the button. Start and reset set it back to null.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // The running measurement, so Stop can cancel it.
    var runJob by remember { mutableStateOf<Job?>(null) }

    // Runs the ping, download and upload phases one after another
    val runSpeedTest: () -> Unit = remember {
        {
            // Each call replaces runJob with the newly launched job. Cancelling from onStopTest
            // reaches the run launched last. The job lives in rememberCoroutineScope, which
            // Compose cancels when this composable leaves composition, so leaving the screen also
            // ends the run.
            runJob = coroutineScope.launch {
                try {
                    // Set before the ping phase so the duration covers all three phases.
                    startTime = System.currentTimeMillis()
                    // Each phase's status is set before its engine call, so the gauge and button
                    // switch to that phase while it runs. Download starts only after measurePing
                    // returns.
                    testStatus = SpeedTestStatus.Ping
                    // Each engine call returns the phase's final value. Its callback receives
                    // (progress, value) pairs that feed the live counters while the call is
                    // running.
                    finalPing = speedTestEngine.measurePing { progress, value ->
                        pingProgress = progress
                        currentPing = value
                    }
                    testStatus = SpeedTestStatus.Download
                    // During this phase the gauge shows currentDownload against a maximum of at
                    // least 100.
                    finalDownload = speedTestEngine.measureDownload { progress, value ->
                        downloadProgress = progress
                        currentDownload = value
                    }
                    testStatus = SpeedTestStatus.Upload
                    // Upload reuses the same pattern. Its callback values feed the upload counter,
                    // and during this phase also the gauge.
                    finalUpload = speedTestEngine.measureUpload { progress, value ->
                        uploadProgress = progress
                        currentUpload = value
                    }
                    // endTime is taken before the byte count and the save, so the duration shown
                    // excludes the time saveResult takes.
                    endTime = System.currentTimeMillis()
                    // Read only after upload, so the count reflects every phase the engine ran in
                    // this session.
                    dataUsed = speedTestEngine.bytesTransferred
                    // Completed is set before saveResult, so the summary appears even while the
                    // save is running. If saveResult throws, the catch below replaces Completed
                    // with Error.
                    testStatus = SpeedTestStatus.Completed
                    speedTestController.saveResult(finalDownload, finalUpload, finalPing)
                } catch (e: Exception) {
                    // A stop cancels the run and leaves the screen stopped (Idle).
                    if (e is CancellationException) {
                        // Idle returns the button to its start label. Rethrowing lets the
                        // coroutine finish as cancelled instead of treating the stop as handled.
                        testStatus = SpeedTestStatus.Idle
                        throw e
                    }
                    // A failure with a null message leaves errorMessage null, so no error card
                    // appears. The status still becomes Error with an empty string, and the button
                    // offers a retry.
                    errorMessage = e.message
                    testStatus = SpeedTestStatus.Error(e.message ?: "")
                }
            }
        }
    }

    // Keyed on the controller, so it starts once and keeps collecting while the screen is
    // composed. Every emitted status overwrites testStatus, even in the middle of a run that set a
    // phase itself.
    LaunchedEffect(speedTestController) {
        speedTestController.status.collect { testStatus = it }
    }

    // Ties the controller's release to this screen leaving composition. The key is the remembered
    // controller, so this does not run again on recomposition.
    DisposableEffect(speedTestController) {
        onDispose { speedTestController.release() }
    }

    // Box children are drawn in order. The map is drawn first and sits under the header row and
    // the scrolling content. The background colour follows darkTheme.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (darkTheme) Color.Black else Color.White)
    ) {
        // Fills the whole Box. matchParentSize sizes it to the Box after the other children are
        // measured.
        OsmDroidMap(
            null,
            false,
            darkTheme,
            Modifier.fillMaxSize().matchParentSize(),
            {},
            false,
            false,
            false
        )

        // SpaceBetween pushes the back button to the start and the theme toggle to the end. The
        // 50dp top padding places this row above the content column's 120dp top inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 50.dp, end = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(
                    onClick = onBackClick,
                    modifier = Modifier.size(44.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = null,
                        tint = if (darkTheme) Color.White else Color.Black
                    )
                }
            }
            // Passes the current theme and the toggle callback straight through; this screen keeps
            // no theme state of its own.
            ThemeToggleButton(darkTheme, onThemeToggle, Modifier.padding(end = 8.dp))
        }

        // The 120dp top padding starts the scrolling content below the header row, which shares
        // the same Box.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 24.dp, top = 120.dp, end = 24.dp, bottom = 8.dp)
        ) {
            // Created inside this column so the scroll effect and the verticalScroll modifier
            // below share one state.
            val scrollState = rememberScrollState()
            // Re-runs on every status change. It scrolls only when a run has completed with both
            // final speeds positive, the same condition that adds the summary, so the newly shown
            // summary is brought into view. maxValue is read when the effect runs.
            LaunchedEffect(testStatus) {
                if (testStatus is SpeedTestStatus.Completed && finalDownload > 0f && finalUpload > 0f) {
                    scrollState.animateScrollTo(scrollState.maxValue)
                }
            }

            Column(
                modifier = Modifier.verticalScroll(scrollState),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The collapsible explanation sits first, so expanding it pushes the gauge and
                // results down inside the scroll area.
                SpeedTestExplanationCard(darkTheme)

                Spacer(modifier = Modifier.height(24.dp))

                Row(horizontalArrangement = Arrangement.spacedBy(40.dp)) {
                    // A positive final value wins over the live one. During ping, finalPing is
                    // still 0, so the live reading shows. After the run, the returned value stays
                    // on screen until start or reset zeroes it.
                    AnimatedCounter(
                        label = context.getString(R.string.ping),
                        value = if (finalPing > 0f) finalPing else currentPing,
                        unit = context.getString(R.string.ms_unit),
                        darkTheme = darkTheme
                    )
                    // Jitter is estimated as 15% of the ping
                    AnimatedCounter(
                        label = context.getString(R.string.jitter),
                        value = (if (finalPing > 0f) finalPing else currentPing) * 0.15f,
                        unit = context.getString(R.string.ms_unit),
                        darkTheme = darkTheme
                    )
                }

                Spacer(modifier = Modifier.height(56.dp))

                // Only download, upload and completed states feed the gauge. Ping, Idle, Starting,
                // Stopping and Error all show 0. After completion the gauge shows the final
                // download speed.
                val gaugeValue = when (testStatus) {
                    is SpeedTestStatus.Download -> currentDownload
                    is SpeedTestStatus.Upload -> currentUpload
                    is SpeedTestStatus.Completed -> finalDownload
                    else -> 0f
                }
                // The gauge maximum is the shown value raised to at least 100. At 42 Mbps the
                // maximum stays 100 and the arc sweeps 0.42 × 270 = 113.4°. At 250 Mbps the
                // maximum becomes 250 and the arc is full.
                val gaugeMax = when (testStatus) {
                    is SpeedTestStatus.Download -> currentDownload.coerceAtLeast(100f)
                    is SpeedTestStatus.Upload -> currentUpload.coerceAtLeast(100f)
                    is SpeedTestStatus.Completed -> finalDownload.coerceAtLeast(100f)
                    else -> 100f
                }
                // The gauge receives these two numbers plus the theme; it keeps no state of its
                // own beyond its animation.
                NeonSpeedometer(gaugeValue, gaugeMax, darkTheme)

                Spacer(modifier = Modifier.height(56.dp))

                // isSpeedCard switches these two counters to the accent colour and bold title
                // style. Final values win over live ones, as for ping.
                Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                    AnimatedCounter(
                        label = context.getString(R.string.download),
                        value = if (finalDownload > 0f) finalDownload else currentDownload,
                        unit = context.getString(R.string.mbps_unit),
                        darkTheme = darkTheme,
                        isSpeedCard = true
                    )
                    AnimatedCounter(
                        label = context.getString(R.string.upload),
                        value = if (finalUpload > 0f) finalUpload else currentUpload,
                        unit = context.getString(R.string.mbps_unit),
                        darkTheme = darkTheme,
                        isSpeedCard = true
                    )
                }

                Spacer(modifier = Modifier.height(40.dp))

                // The card exists only while errorMessage is non-null, so clearing the message on
                // start or reset removes it and its spacer.
                errorMessage?.let { message ->
                    StandardCard(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                    ) {
                        Text(
                            text = message,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }

                // The button decides which of the three callbacks to call from the status. The
                // callbacks only change state here and launch work.
                SpeedTestButton(
                    status = testStatus,
                    onStartTest = {
                        coroutineScope.launch {
                            // Start zeroes the readings and the finals, which hides the summary.
                            // It keeps progress, dataUsed, startTime and endTime until the new run
                            // overwrites them.
                            errorMessage = null
                            currentPing = 0f
                            currentDownload = 0f
                            currentUpload = 0f
                            finalPing = 0f
                            finalDownload = 0f
                            finalUpload = 0f
                            // The controller is told to start before the measuring coroutine is
                            // launched, so any status it emits may be replaced once the run sets
                            // Ping.
                            speedTestController.startTest()
                            runSpeedTest()
                        }
                    },
                    onStopTest = {
                        speedTestController.stopTest()
                        runJob?.cancel()
                    },
                    onResetTest = {
                        coroutineScope.launch {
                            // Reset is used for both test again and try again. It clears
                            // everything start clears plus the three progress values, and then
                            // starts a new run at once instead of returning to Idle.
                            errorMessage = null
                            currentPing = 0f
                            currentDownload = 0f
                            currentUpload = 0f
                            pingProgress = 0f
                            downloadProgress = 0f
                            uploadProgress = 0f
                            finalPing = 0f
                            finalDownload = 0f
                            finalUpload = 0f
                            // The controller is reset before the new run is launched, in the same
                            // order as startTest above.
                            speedTestController.reset()
                            runSpeedTest()
                        }
                    }
                )

                // The outer status check adds nothing once both finals are required to be
                // positive. The summary therefore shows whenever a full run has left both final
                // speeds above zero, and it stays up until a start or reset zeroes them.
                if ((testStatus is SpeedTestStatus.Completed || finalDownload > 0f && finalUpload > 0f) &&
                    finalDownload > 0f && finalUpload > 0f
                ) {
                    // The summary receives only the final values and the run's timing and byte
                    // count. It recomputes its rating on every recomposition.
                    Spacer(modifier = Modifier.height(32.dp))
                    SpeedTestResultsSummary(
                        ping = finalPing,
                        download = finalDownload,
                        upload = finalUpload,
                        darkTheme = darkTheme,
                        startTime = startTime,
                        endTime = endTime,
                        dataUsed = dataUsed
                    )
                    Spacer(modifier = Modifier.height(48.dp))
                }
            }
        }
    }
}

/**
 * Draws one phase tile: a title, a value string and a thin progress bar on a translucent rounded
 * box. isCompleted takes priority over isActive for both the value colour and the bar colour.
 * progress is a 0..1 fraction of the bar width.
 */
@Composable
private fun ProgressCard(title: String, value: String, progress: Float, isActive: Boolean, isCompleted: Boolean, modifier: Modifier = Modifier, darkTheme: Boolean) {
    // The caller's modifier comes first, so weight and height set by ProgressCards apply before
    // fillMaxWidth and the background.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = Color.Black.copy(alpha = 0.3f),
                shape = RoundedCornerShape(16.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = title,
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodySmall
            )
            
            Spacer(modifier = Modifier.height(4.dp))
            
            Text(
                text = value,
                color = when {
                    // Completed wins over active: a phase that has finished keeps the completion
                    // colour even while its status is still current.
                    isCompleted -> Color(0xFF4CAF50)
                    isActive -> AppColors.primary
                    else -> Color.White
                },
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
            
            Spacer(modifier = Modifier.height(8.dp))
            
            // Compact progress bar
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp)
                    .clip(RoundedCornerShape(1.dp))
                    .background(Color.Gray.copy(alpha = 0.3f))
            ) {
                // The filled bar is added only when progress is positive, so a zero or negative
                // value leaves just the grey track. At progress 0.4 the fill covers 40% of the
                // track width.
                if (progress > 0) {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(progress)
                            .background(
                                when {
                                    isCompleted -> Color(0xFF4CAF50)
                                    isActive -> AppColors.primary
                                    else -> Color.Gray
                                }
                            )
                    )
                }
            }
        }
    }
}

/**
 * Draws a 200dp arc gauge with a number in the centre. The arc shows an animated value picked from
 * the status against a maximum of at least 100. The arc turns to the completion colour once the
 * status is Completed.
 */
@Composable
private fun SpeedGauge(
    status: SpeedTestStatus,
    pingProgress: Float,
    downloadProgress: Float,
    uploadProgress: Float,
    currentDownload: Float,
    currentPing: Float,
    currentUpload: Float,
    darkTheme: Boolean
) {
    val context = LocalContext.current
    // The when picks a value, unit and label for each status as a Triple. Ping, Download and
    // Upload take their phase's progress value. Completed and all other states take the branches
    // listed.
    val (currentValue, unit, label) = when (status) {
        is SpeedTestStatus.Ping -> Triple(pingProgress, context.getString(R.string.ms_unit), context.getString(R.string.ping))
        is SpeedTestStatus.Download -> Triple(downloadProgress, context.getString(R.string.mbps_unit), context.getString(R.string.download))
        is SpeedTestStatus.Upload -> Triple(uploadProgress, context.getString(R.string.mbps_unit), context.getString(R.string.upload))
        is SpeedTestStatus.Completed -> Triple(currentPing, context.getString(R.string.mbps_unit), context.getString(R.string.download))
        else -> Triple(0f, context.getString(R.string.mbps_unit), context.getString(R.string.speed_test))
    }
    
    // The animation runs for 1000 ms once the status is Completed and 300 ms otherwise. Live
    // updates therefore track quickly, while the final change eases in more slowly.
    val animatedValue by animateFloatAsState(
        targetValue = currentValue,
        animationSpec = if (status is SpeedTestStatus.Completed) {
            tween(1000)
        } else {
            tween(300)
        },
        label = "speed_value"
    )
    
    Box(
        modifier = Modifier.size(200.dp),
        contentAlignment = Alignment.Center
    ) {
        Canvas(
            modifier = Modifier.fillMaxSize()
        ) {
            // toPx converts the 12dp stroke to pixels for this Canvas's density, so the stroke
            // looks the same on every screen.
            val strokeWidth = 12.dp.toPx()
            val maxProgress = currentPing.coerceAtLeast(100f)
            // sweep is animatedValue divided by maxProgress, clamped to 0..1 and scaled to 270°.
            // With a maximum of 100, a value of 50 gives 135°. Values above the maximum stop at
            // the full arc.
            val sweep = (animatedValue / maxProgress).coerceIn(0f, 1f) * 270f
            // The full 270° track is drawn first and the value arc over it. Both start at 135°,
            // measured clockwise from the right, so the gap in the ring sits at the bottom.
            drawArc(
                color = if (darkTheme) Color(0xFF212121) else Color(0xFFF5F5F5),
                startAngle = 135f,
                sweepAngle = 270f,
                useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )
            drawArc(
                color = if (status is SpeedTestStatus.Completed) Color(0xFF4CAF50) else AppColors.primary,
                startAngle = 135f,
                sweepAngle = sweep,
                useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )
        }
        
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shows the animated value with one decimal, using the default locale's decimal
            // separator.
            Text(
                text = String.format("%.1f", animatedValue),
                color = AppColors.primary,
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineLarge
            )
            Text(
                text = context.getString(R.string.mbps_unit),
                color = Color.White,
                fontSize = 14.sp,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Maps each status to a label, a container colour, a click action and a leading icon. Every when
 * here lists each status without an else, except the icon when, so a new status will not compile
 * until it is handled in these branches.
 */
@Composable
private fun SpeedTestButton(
    status: SpeedTestStatus,
    onStartTest: () -> Unit,
    onStopTest: () -> Unit,
    onResetTest: () -> Unit
) {
    val context = LocalContext.current
    // Starting and the three running phases share the stop label. Completed and Error each get
    // their own retry wording.
    val buttonText = when (status) {
        SpeedTestStatus.Idle -> context.getString(R.string.start_speed_test)
        SpeedTestStatus.Stopping -> context.getString(R.string.stopping)
        SpeedTestStatus.Starting,
        SpeedTestStatus.Ping,
        SpeedTestStatus.Download,
        SpeedTestStatus.Upload -> context.getString(R.string.stop_test)
        SpeedTestStatus.Completed -> context.getString(R.string.test_again)
        is SpeedTestStatus.Error -> context.getString(R.string.try_again)
    }
    // Running states use a fixed stop colour, Stopping uses grey, and Idle, Completed and Error
    // use the accent colour.
    val buttonColors = when (status) {
        SpeedTestStatus.Idle,
        SpeedTestStatus.Completed -> ButtonDefaults.buttonColors(
            containerColor = AppColors.primary
        )
        SpeedTestStatus.Stopping -> ButtonDefaults.buttonColors(
            containerColor = Color.Gray
        )
        SpeedTestStatus.Starting,
        SpeedTestStatus.Ping,
        SpeedTestStatus.Download,
        SpeedTestStatus.Upload -> ButtonDefaults.buttonColors(
            containerColor = Color(0xFFF44336)
        )
        is SpeedTestStatus.Error -> ButtonDefaults.buttonColors(
            containerColor = AppColors.primary
        )
    }
    // Idle starts a test, any running state stops it, and Completed or Error resets and runs
    // again. Stopping does nothing; the enabled flag below also blocks clicks in that state.
    Button(
        onClick = {
            when (status) {
                SpeedTestStatus.Idle -> onStartTest()
                SpeedTestStatus.Starting,
                SpeedTestStatus.Ping,
                SpeedTestStatus.Download,
                SpeedTestStatus.Upload -> onStopTest()
                SpeedTestStatus.Completed,
                is SpeedTestStatus.Error -> onResetTest()
                SpeedTestStatus.Stopping -> {}
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        enabled = status != SpeedTestStatus.Stopping,
        shape = RoundedCornerShape(8.dp),
        colors = buttonColors
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // A small spinner shows while a test is starting or running, and a refresh icon shows
            // after completion or an error. Idle and Stopping show the text alone.
            when (status) {
                SpeedTestStatus.Starting,
                SpeedTestStatus.Ping,
                SpeedTestStatus.Download,
                SpeedTestStatus.Upload -> {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp,
                        color = Color.White
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
                SpeedTestStatus.Completed,
                is SpeedTestStatus.Error -> {
                    Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
                else -> {}
            }
            
            Text(
                text = buttonText,
                fontWeight = FontWeight.SemiBold,
                fontSize = 14.sp,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}

@Composable
@JvmName("showSpeedTestExplanationCard") internal fun SpeedTestExplanationCard(darkTheme: Boolean) {
    val context = LocalContext.current
    // Local to this card, so it resets to collapsed whenever the card leaves composition.
    var isExpanded by remember { mutableStateOf(false) }
    
    // The container colour is picked from two fixed values by theme; elevation stays at 2dp in
    // both themes.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(if (darkTheme) 0xFF2A2A2A else 0xFFF0F0F0)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(20.dp)
        ) {
            // Header with expand/collapse
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { isExpanded = !isExpanded },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Info,
                    contentDescription = null,
                    tint = AppColors.primary,
                    modifier = Modifier.size(20.dp)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = context.getString(R.string.understanding_speed_test),
                    color = if (darkTheme) Color.White else Color.Black,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 16.sp,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium
                )
                Icon(
                    imageVector = if (isExpanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                    contentDescription = if (isExpanded) "Collapse" else "Expand",
                    tint = if (darkTheme) Color.Gray else Color.DarkGray,
                    modifier = Modifier.size(20.dp)
                )
            }
            
            // The sections below are composed only while expanded. Collapsing removes them
            // entirely rather than hiding them.
            if (isExpanded) {
                Spacer(modifier = Modifier.height(16.dp))
                
                // What we measure
                ExplanationSection(
                    title = context.getString(R.string.what_measures),
                    icon = Icons.Default.NetworkCheck,
                    color = Color(0xFF2196F3), // Blue
                    darkTheme = darkTheme,
                    lines = listOf(
                        context.getString(R.string.speed_test_line1),
                        context.getString(R.string.speed_test_line2),
                        context.getString(R.string.speed_test_line3),
                        context.getString(R.string.speed_test_line4)
                    )
                )
                
                Spacer(modifier = Modifier.height(16.dp))
                
                // Understanding metrics
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Ping explanation
                    EnhancedInfoChip(
                        icon = Icons.Default.NetworkCheck,
                        label = context.getString(R.string.ping_explanation),
                        value = context.getString(R.string.ping_better),
                        darkTheme = darkTheme
                    )
                    
                    // Download explanation
                    EnhancedInfoChip(
                        icon = Icons.Default.ArrowDownward,
                        label = context.getString(R.string.download_explanation),
                        value = context.getString(R.string.download_speeds),
                        darkTheme = darkTheme
                    )
                    
                    // Upload explanation
                    EnhancedInfoChip(
                        icon = Icons.Default.ArrowUpward,
                        label = context.getString(R.string.upload_explanation),
                        value = context.getString(R.string.upload_speeds),
                        darkTheme = darkTheme
                    )
                }
                
                Spacer(modifier = Modifier.height(16.dp))
                
                // Tips
                ExplanationSection(
                    title = context.getString(R.string.test_tips_title),
                    icon = Icons.Default.Lightbulb,
                    color = Color(0xFFFF9800), // Orange
                    darkTheme = darkTheme,
                    lines = listOf(
                        context.getString(R.string.test_tips_1),
                        context.getString(R.string.test_tips_2),
                        context.getString(R.string.test_tips_3),
                        context.getString(R.string.test_tips_4)
                    )
                )
            }
        }
    }
}

/**
 * Draws a tinted card with an icon and a title, then one bulleted row per string in lines. An
 * empty list leaves just the header. The accent colour tints the card, the icon and every bullet.
 */
@Composable
private fun ExplanationSection(
    title: String,
    icon: ImageVector,
    color: Color,
    darkTheme: Boolean,
    lines: List<String>
) {
    // The container is the accent colour at 10% alpha, so each section's background follows
    // whatever colour the caller passes.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = color.copy(alpha = 0.1f)
        )
    ) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(bottom = 8.dp)
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = color,
                    modifier = Modifier.size(16.dp)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = title,
                    color = if (darkTheme) Color.White else Color.Black,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 14.sp,
                    style = MaterialTheme.typography.titleSmall
                )
            }
            
            // The bullet is a separate Text, so a line that wraps continues under the line text
            // rather than under the bullet.
            for (line in lines) {
                Row(modifier = Modifier.padding(vertical = 2.dp)) {
                    Text(
                        text = "• ",
                        color = color,
                        fontWeight = FontWeight.Bold,
                        fontSize = 12.sp
                    )
                    Text(
                        text = line,
                        color = if (darkTheme) Color.Gray else Color.DarkGray,
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

@Composable
@JvmName("showEnhancedInfoChip") internal fun EnhancedInfoChip(
    icon: ImageVector,
    label: String,
    value: String,
    darkTheme: Boolean
) {
    // The 0.45 fraction applies to the width the parent offers this card. In the explanation's Row
    // each chip is measured with the space left by the chips before it, so the three chips need
    // not come out the same width.
    Card(
        modifier = Modifier.fillMaxWidth(0.45f),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(if (darkTheme) 0xFF2A2A2A else 0xFFF5F5F5)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = AppColors.primary,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = label,
                color = if (darkTheme) Color.White else Color.Black,
                fontWeight = FontWeight.SemiBold,
                fontSize = 11.sp,
                style = MaterialTheme.typography.bodySmall
            )
            Text(
                text = value,
                color = if (darkTheme) Color.Gray else Color.DarkGray,
                fontSize = 10.sp,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Shows the results of a completed run: a header, three metric rows, a rating card chosen from the
 * download and upload speeds, and a footer with the duration and data used. All values arrive as
 * parameters, so the summary stays in step with the screen's state.
 */
@Composable
private fun SpeedTestResultsSummary(
    ping: Float,
    download: Float,
    upload: Float,
    darkTheme: Boolean,
    startTime: Long,
    endTime: Long,
    dataUsed: Long
) {
    val context = LocalContext.current
    // These two animated values feed the alpha and offset modifiers of the Column below. Both have
    // fixed targets of 1 and 0.dp.
    val alpha = animateFloatAsState(
        targetValue = 1f,
        animationSpec = tween(800, easing = EaseOutQuart)
    )
    
    val slideY = animateDpAsState(
        targetValue = 0.dp,
        animationSpec = tween(600, easing = EaseOutBack)
    )
    
    // offset shifts the drawn content without changing its measured size, so the spacing around
    // the summary stays the same.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .offset(y = slideY.value)
            .alpha(alpha.value),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Clean header with no background
        Row(
            modifier = Modifier.padding(bottom = 32.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Animated checkmark
            val scale = animateFloatAsState(
                targetValue = 1f,
                animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow)
            )
            
            // scale is applied before the background, so the circle and the check icon scale
            // together.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .scale(scale.value)
                    .background(
                        Color(0xFF4CAF50).copy(alpha = 0.15f),
                        RoundedCornerShape(20.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    tint = Color(0xFF4CAF50),
                    modifier = Modifier.size(24.dp)
                )
            }
            
            Column {
                Text(
                    text = context.getString(R.string.test_results),
                    color = if (darkTheme) Color.White else Color.Black,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineMedium
                )
                
                Text(
                    text = context.getString(R.string.speed_test_completed),
                    color = if (darkTheme) Color.Gray else Color.DarkGray,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        
        // Main metrics with sophisticated design
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Metrics with clean, spacious layout
            SophisticatedMetricRow(
                icon = Icons.Default.NetworkCheck,
                title = context.getString(R.string.ping_latency),
                value = String.format("%.1f", ping),
                unit = context.getString(R.string.ms_unit),
                color = Color(0xFF4CAF50),
                darkTheme = darkTheme,
                delay = 100,
                description = context.getString(R.string.ping_description)
            )
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // Each metric row gets a larger delay (100, 200, then 300 ms), which is passed to that
            // row's tweens.
            SophisticatedMetricRow(
                icon = Icons.Default.ArrowDownward,
                title = context.getString(R.string.download_speed),
                value = String.format("%.1f", download),
                unit = context.getString(R.string.mbps_unit),
                color = AppColors.primary,
                darkTheme = darkTheme,
                delay = 200,
                description = context.getString(R.string.download_description)
            )
            
            Spacer(modifier = Modifier.height(16.dp))
            
            SophisticatedMetricRow(
                icon = Icons.Default.ArrowUpward,
                title = context.getString(R.string.upload_speed),
                value = String.format("%.1f", upload),
                unit = context.getString(R.string.mbps_unit),
                color = Color(0xFF2196F3),
                darkTheme = darkTheme,
                delay = 300,
                description = context.getString(R.string.upload_description)
            )
            
            Spacer(modifier = Modifier.height(32.dp))
            
            // Rating tier is chosen from download and upload thresholds
            val rating = when {
                // The tiers are checked from the top down, and both speeds must meet a tier's
                // thresholds. A download of 30 with an upload of 3 fails Excellent (30 < 50) and
                // Good (3 < 5), but passes Fair (30 ≥ 5, 3 ≥ 2). A download of 100 with an upload
                // of 1 falls to Poor.
                download >= 50 && upload >= 10 -> OverallRating("Excellent", "Great for heavy downloading, gaming, and multiple 4K streams.")
                // Good needs at least 15 down and 5 up. A download of 60 with an upload of 8 lands
                // here, because the upload misses Excellent's 10.
                download >= 15 && upload >= 5 -> OverallRating("Good", "Good for HD streaming, gaming, and everyday use.")
                // Fair needs at least 5 down and 2 up. Anything below either threshold drops to
                // the Poor branch.
                download >= 5 && upload >= 2 -> OverallRating("Fair", "OK for basic browsing, HD video, and light uploads.")
                else -> OverallRating("Poor", "May struggle with HD video, calls, and larger downloads.")
            }
            
            // Performance rating with modern design
            val performanceRating = when (rating.label) {
                "Excellent" -> PerformanceRating(context.getString(R.string.excellent), context.getString(R.string.excellent_description), Icons.Default.Star, Color(0xFF4CAF50))
                "Good" -> PerformanceRating(context.getString(R.string.good_performance), context.getString(R.string.good_description), Icons.Default.ThumbUp, Color(0xFF8BC34A))
                "Fair" -> PerformanceRating(context.getString(R.string.fair_performance), context.getString(R.string.fair_description), Icons.Default.TrendingFlat, Color(0xFFFF9800))
                else -> PerformanceRating(context.getString(R.string.poor_performance), context.getString(R.string.poor_description), Icons.Default.Warning, Color(0xFFD32F2F))
            }
            
            // The card's background is the chosen rating colour at 15% alpha. Only the label of
            // the rating above is read, to pick the localized title, description, icon and colour.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(
                    containerColor = performanceRating.color.copy(alpha = 0.15f)
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Icon(
                        imageVector = performanceRating.icon,
                        contentDescription = null,
                        tint = performanceRating.color,
                        modifier = Modifier.size(20.dp)
                    )
                    
                    Spacer(modifier = Modifier.width(8.dp))
                    
                    Text(
                        text = performanceRating.title,
                        color = performanceRating.color,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        style = MaterialTheme.typography.titleMedium
                    )
                    
                    Spacer(modifier = Modifier.width(8.dp))
                    
                    Text(
                        text = performanceRating.description,
                        color = Color.Gray,
                        fontSize = 12.sp,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(24.dp))
            
            // Clean info footer
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Integer division truncates the duration to whole seconds: 12,900 ms shows as 12.
                // When endTime is not after startTime, the text falls back to 0.
                ElegantInfoItem(
                    icon = Icons.Default.Schedule,
                    label = context.getString(R.string.test_duration),
                    value = if (endTime > startTime) "${(endTime - startTime) / 1000}${context.getString(R.string.s_unit)}" else "0${context.getString(R.string.s_unit)}",
                    darkTheme = darkTheme
                )
                
                // Bytes are divided by 1024 × 1024 and shown with one decimal. For example,
                // 15,728,640 bytes shows as 15.0 before the unit.
                ElegantInfoItem(
                    icon = Icons.Default.DataUsage,
                    label = context.getString(R.string.data_used),
                    value = "${String.format("%.1f", dataUsed / 1048576.0)}${context.getString(R.string.mb_unit)}",
                    darkTheme = darkTheme
                )
            }
        }
    }
}

/**
 * Draws one summary metric as a card: a tinted icon tile, a title with a description, and the
 * value above its unit in the caller's colour. delay is passed as delayMillis to both of its
 * tweens.
 */
@Composable
private fun SophisticatedMetricRow(
    icon: ImageVector,
    title: String,
    value: String,
    unit: String,
    color: Color,
    darkTheme: Boolean,
    delay: Int,
    description: String
) {
    // Alpha uses a 500 ms EaseOutQuart tween and scale a 600 ms EaseOutBack tween, both starting
    // after the caller's delay.
    val alpha = animateFloatAsState(
        targetValue = 1f,
        animationSpec = tween(500, delayMillis = delay, easing = EaseOutQuart)
    )
    
    val scale = animateFloatAsState(
        targetValue = 1f,
        animationSpec = tween(600, delayMillis = delay, easing = EaseOutBack)
    )
    
    // alpha and scale come before padding, so the 16dp side padding is inside the scaled layer and
    // scales with the card.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(alpha.value)
            .scale(scale.value)
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (darkTheme) Color(0xFF1E1E1E) else Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Modern icon with subtle background
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .background(
                        color.copy(alpha = 0.15f),
                        RoundedCornerShape(16.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = color,
                    modifier = Modifier.size(28.dp)
                )
            }
            
            // Content
            Column(modifier = Modifier.weight(1f)) {
                // The title column takes weight 1, so it absorbs the free width and keeps the
                // value column at the trailing edge.
                Text(
                    text = title,
                    color = if (darkTheme) Color.White else Color.Black,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 16.sp,
                    style = MaterialTheme.typography.titleMedium
                )
                
                Text(
                    text = description,
                    color = if (darkTheme) Color.Gray else Color.DarkGray,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    modifier = Modifier.padding(top = 4.dp),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            
            // Value with elegant typography
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // value arrives already formatted; the summary formats it with one decimal before
                // passing it in.
                Text(
                    text = value,
                    color = color,
                    fontWeight = FontWeight.Bold,
                    fontSize = 24.sp,
                    style = MaterialTheme.typography.headlineMedium
                )
                
                Text(
                    text = unit,
                    color = if (darkTheme) Color.Gray else Color.DarkGray,
                    fontWeight = FontWeight.Medium,
                    fontSize = 10.sp,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

@Composable
@JvmName("showElegantInfoItem") internal fun ElegantInfoItem(
    icon: ImageVector,
    label: String,
    value: String,
    darkTheme: Boolean
) {
    Column(
        modifier = Modifier.padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = if (darkTheme) Color.Gray else Color.DarkGray,
            modifier = Modifier.size(20.dp)
        )
        
        Spacer(modifier = Modifier.height(8.dp))
        
        Text(
            text = label,
            color = if (darkTheme) Color.Gray else Color.DarkGray,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodySmall
        )
        
        Text(
            text = value,
            color = if (darkTheme) Color.White else Color.Black,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}

@Composable
@JvmName("showAnimatedCounter") internal fun AnimatedCounter(
    label: String,
    value: Float,
    unit: String,
    darkTheme: Boolean,
    isSpeedCard: Boolean = false
) {
    val context = LocalContext.current
    // Negative inputs are raised to 0 before animating. Each new value eases over 600 ms from
    // whatever is on screen, so quick callback updates blend instead of jumping.
    val animatedValue = animateFloatAsState(
        targetValue = value.coerceAtLeast(0.0f),
        animationSpec = tween(600),
        label = "counter"
    )
    
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = label,
            color = if (darkTheme) Color.White else Color(0xFF4A5161),
            style = MaterialTheme.typography.bodySmall
        )
        // The animated value is formatted with one decimal and a space before the unit, using the
        // default locale. For example, 6 with the ms unit shows as "6.0 ms".
        Text(
            text = String.format("%.1f %s", animatedValue.value, unit),
            color = if (isSpeedCard) AppColors.primary else (if (darkTheme) Color.White else Color(0xFF2D2D2D)),
            fontWeight = if (isSpeedCard) FontWeight.Bold else FontWeight.Medium,
            style = if (isSpeedCard) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Draws a 220dp arc gauge for a value against maxValue, with the raw number and the Mbps unit in
 * the centre. The arc eases toward the clamped value over 200 ms.
 */
@Composable
private fun NeonSpeedometer(
    value: Float,
    maxValue: Float,
    darkTheme: Boolean
) {
    val context = LocalContext.current
    // coerceIn needs maxValue to be at least 0, or it throws. The screen always passes at least
    // 100. A value above the maximum is drawn as a full arc.
    val clampedValue = value.coerceIn(0f, maxValue)
    val animatedValue = animateFloatAsState(
        targetValue = clampedValue,
        animationSpec = tween(200),
        label = "neonGauge"
    )

    // Logs once per distinct value, because the effect restarts only when its key changes.
    LaunchedEffect(value) {
        Log.d("NeonSpeedometer", "value=$value clamped=$clampedValue max=$maxValue")
    }
    
    Box(
        modifier = Modifier.size(220.dp),
        contentAlignment = Alignment.Center
    ) {
        // Draw gauge arcs
        Canvas(modifier = Modifier.fillMaxSize()) {
            val strokeWidth = 14.dp.toPx()
            // The maxValue > 0 check keeps the division from running on a zero maximum. With a
            // maximum of 100 and an animated 25, the sweep is 0.25 × 270 = 67.5°.
            val sweep = if (maxValue > 0f) (animatedValue.value / maxValue).coerceIn(0f, 1f) * 270f else 0f
            // Both arcs start at 135° and the track spans 270°, measured clockwise from the right.
            // This leaves the same bottom gap as the gauge above, with a thicker 14dp stroke.
            drawArc(
                color = if (darkTheme) Color(0xFF2A2A2A) else Color(0xFFE0E0E0),
                startAngle = 135f,
                sweepAngle = 270f,
                useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )
            drawArc(
                color = AppColors.primary,
                startAngle = 135f,
                sweepAngle = sweep,
                useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )
        }
        
        // Center content
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The centre text shows the unclamped, unanimated value. It can read above the maximum
            // and changes at once while the arc is still easing.
            Text(
                text = String.format("%.1f", value),
                color = AppColors.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium
            )
            Text(
                text = context.getString(R.string.mbps_unit),
                color = if (darkTheme) Color.White else Color(0xFF2D2D2D),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
@JvmName("showInfoChip") internal fun InfoChip(
    icon: ImageVector,
    label: String,
    darkTheme: Boolean
) {
    Row(
        modifier = Modifier
            .background(
                color = Color(if (darkTheme) 0xFF2A2A2A else 0xFFE0E0E0),
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = if (darkTheme) Color.Gray else Color.DarkGray,
            modifier = Modifier.size(14.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = label,
            color = if (darkTheme) Color.Gray else Color.DarkGray,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Lays out three equal-width, 100dp-tall tiles for ping, download and upload. Each tile takes its
 * live value, its progress converted from a 0..100 scale, and flags for active and finished.
 */
@Composable
private fun ProgressCards(
    status: SpeedTestStatus,
    pingProgress: Float,
    downloadProgress: Float,
    uploadProgress: Float,
    currentPing: Float,
    currentDownload: Float,
    currentUpload: Float,
    darkTheme: Boolean
) {
    val context = LocalContext.current
    // Each tile's progress is its raw value divided by 100, and it counts as completed once the
    // raw value reaches 100. For example, a downloadProgress of 40 fills 40% of the bar. The tile
    // is active only while the status is that phase.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Ping Card
        ProgressCard(
            title = context.getString(R.string.ping),
            value = if (currentPing > 0) {
                // A reading of zero or less shows "--" instead of a number. Ping is shown without
                // decimals, and the speeds below with one decimal.
                String.format("%.0f ms", currentPing)
            } else {
                "--"
            },
            progress = pingProgress / 100f,
            isActive = status is SpeedTestStatus.Ping,
            isCompleted = pingProgress >= 100f,
            modifier = Modifier
                .weight(1f)
                .height(100.dp),
            darkTheme = darkTheme
        )
        
        // Download Card  
        ProgressCard(
            title = context.getString(R.string.download),
            value = if (currentDownload > 0) {
                String.format("%.1f Mbps", currentDownload)
            } else {
                "--"
            },
            progress = downloadProgress / 100f,
            isActive = status is SpeedTestStatus.Download,
            isCompleted = downloadProgress >= 100f,
            modifier = Modifier
                .weight(1f)
                .height(100.dp),
            darkTheme = darkTheme
        )
        
        // Upload Card
        ProgressCard(
            title = context.getString(R.string.upload),
            value = if (currentUpload > 0) {
                String.format("%.1f Mbps", currentUpload)
            } else {
                "--"
            },
            progress = uploadProgress / 100f,
            isActive = status is SpeedTestStatus.Upload,
            isCompleted = uploadProgress >= 100f,
            modifier = Modifier
                .weight(1f)
                .height(100.dp),
            darkTheme = darkTheme
        )
    }
}

/**
 * Draws a centred tinted icon tile, then the value, its unit and the title stacked below. The
 * caller's colour tints both the tile and the value.
 */
@Composable
private fun ResultMetricCard(
    icon: ImageVector,
    title: String,
    value: String,
    unit: String,
    color: Color,
    darkTheme: Boolean
) {
    Column(
        modifier = Modifier.padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(
                    color.copy(alpha = 0.1f),
                    RoundedCornerShape(12.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = color,
                modifier = Modifier.size(24.dp)
            )
        }
        
        Spacer(modifier = Modifier.height(8.dp))
        
        Text(
            text = value,
            color = color,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium
        )
        
        Text(
            text = unit,
            color = if (darkTheme) Color.Gray else Color.DarkGray,
            style = MaterialTheme.typography.bodySmall
        )
        
        Text(
            text = title,
            color = if (darkTheme) Color.White else Color.Black,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
@JvmName("showAnimatedResultMetricCard") internal fun AnimatedResultMetricCard(
    icon: ImageVector,
    title: String,
    value: String,
    unit: String,
    color: Color,
    darkTheme: Boolean,
    delay: Int
) {
    // The two tweens share the caller's delay. Alpha runs for 500 ms and scale for 600 ms.
    val alpha = animateFloatAsState(
        targetValue = 1f,
        animationSpec = tween(500, delayMillis = delay, easing = EaseOutQuart)
    )

    val scale = animateFloatAsState(
        targetValue = 1f,
        animationSpec = tween(600, delayMillis = delay, easing = EaseOutBack)
    )

    Column(
        modifier = Modifier
            .padding(8.dp)
            .alpha(alpha.value)
            .scale(scale.value),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .background(
                    color.copy(alpha = 0.15f),
                    RoundedCornerShape(16.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = color,
                modifier = Modifier.size(28.dp)
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = value,
            color = color,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium
        )

        Text(
            text = unit,
            color = if (darkTheme) Color.Gray else Color.DarkGray,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodySmall
        )

        Text(
            text = title,
            color = if (darkTheme) Color.White else Color.Black,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Draws the rating's icon, title and description in one row on a background tinted with the rating
 * colour at 10% alpha. The description colour follows the theme.
 */
@Composable
private fun PerformanceRatingCard(rating: PerformanceRating, darkTheme: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(rating.color.copy(alpha = 0.1f), RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Icon(
            imageVector = rating.icon,
            contentDescription = null,
            tint = rating.color,
            modifier = Modifier.size(20.dp)
        )
        
        Spacer(modifier = Modifier.width(8.dp))
        
        Text(
            text = rating.title,
            color = rating.color,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        
        Spacer(modifier = Modifier.width(8.dp))
        
        Text(
            text = rating.description,
            color = if (darkTheme) Color.Gray else Color.DarkGray,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
@JvmName("showSimpleTipItem") internal fun SimpleTipItem(icon: ImageVector, text: String, darkTheme: Boolean) {
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = AppColors.primary,
            modifier = Modifier.size(16.dp)
        )
        
        Spacer(modifier = Modifier.width(8.dp))
        
        Text(
            text = text,
            color = if (darkTheme) Color.White else Color.Black,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodySmall
        )
    }
}
