/*
 * Renders the analyzer tab from a view model's state flows and the shared connection state.
 * Depending on that state it shows a loading card, an intro for a switched-off analyzer, or a set
 * of detection cards, with an info card and an expandable how-to card below. ValvaRixScreen
 * collects the flows and passes State objects and plain colours to separate content builders,
 * while the helpers below it draw single tips, statistics, anomaly rows and the radar. A lifecycle
 * observer lives as long as the screen, and a keyed effect reports switch changes to the caller.
 * Colours come from the private palette, picked by one dark flag.
 */
package app.screens

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.network.ConnectionStateRepository
import com.valtavo.ralnora.R
import com.valtavo.ralnora.ml.AnomalyResult
import com.valtavo.ralnora.ml.DetectionStatistics
import com.valtavo.ralnora.viewmodels.ValvaRixViewModel
import kotlin.math.cos
import kotlin.math.sin

// Colours of the analyzer screen (the app palette).
private val Accent = Color(0xFFFF6C36)
/**
 * Warning colours the error text, the anomaly row icon and the radar dots; ToggleOn goes only to
 * the switch card.
 */
private val Warning = Color(0xFFFFB020)
private val ToggleOn = Color(0xFF2ECC71)
/**
 * Light and Dark entries pair up and are chosen by isDark; light cards use Color.White, so
 * DarkCard has no light twin.
 */
private val LightBackground = Color(0xFFF6F7FB)
private val LightTitle = Color(0xFF1A1F2E)
private val LightBody = Color(0xFF6B7385)
private val DarkBackground = Color(0xFF0E1117)
private val DarkCard = Color(0xFF1A1F2E)
private val DarkTitle = Color(0xFFECEEF3)
private val DarkBody = Color(0xFFA9B0BF)

/**
 * The analyzer tab: the on/off switch, live detections and statistics, and how-to tips.
 * isEnabled is the dark-theme flag the other screens receive; onThemeToggle is the header's theme
 * button, onStateChange runs after the switch is flipped and onAnalyzeClick when the radar card is
 * tapped.
 */
@Composable
fun ValvaRixScreen(
    isEnabled: Boolean,
    onThemeToggle: () -> Unit,
    onStateChange: () -> Unit,
    onAnalyzeClick: () -> Unit = {}
) {
    val isDark = isEnabled
    // The application context is what reaches the view model, so an instance that outlives
    // configuration changes keeps no activity reference.
    val context = LocalContext.current.applicationContext
    // The factory runs only when the owner's store has no instance yet; later compositions get the
    // existing view model back.
    val viewModel: ValvaRixViewModel = viewModel(factory = viewModelFactory { initializer { ValvaRixViewModel(context) } })

    // Each collectAsState subscribes to a flow, and every new emission recomposes the screen with
    // the new value.
    val isLoading by viewModel._isLoading.collectAsState()
    val errorMessage by viewModel._errorMessage.collectAsState()
    val statistics by viewModel._statistics.collectAsState()
    // These two stay as State objects rather than delegated values because they are passed to
    // AnomalyListCard and AnalyzerCardContent, which read .value themselves.
    val detections = viewModel._detections.collectAsState()
    val analyzerEnabled = viewModel._isAnalyzerEnabled.collectAsState()
    val vpnConnected by ConnectionStateRepository.getInstance().isConnected.collectAsState()

    // ON_RESUME completes an enable that waited for usage access.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on owner and view model: if either changes, onDispose removes the old observer before
    // a new one is added, so no observer outlives the screen.
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer = LifecycleEventHandler(viewModel, 0)
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Every colour follows the single isDark flag, and cardColors is built once per composition
    // and shared by all cards.
    val background = if (isDark) DarkBackground else LightBackground
    val cardColor = if (isDark) DarkCard else Color.White
    val titleColor = if (isDark) DarkTitle else LightTitle
    val bodyColor = if (isDark) DarkBody else LightBody
    val cardShape = RoundedCornerShape(16.dp)
    val cardColors = CardDefaults.cardColors(containerColor = cardColor)

    // Background is applied before verticalScroll so it fills the viewport; padding comes after,
    // so it scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(background)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The title takes weight 1f, which pushes the theme button to the trailing edge.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.intent_available),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = titleColor,
                modifier = Modifier.weight(1f)
            )
            // The icon shows LightMode while dark and DarkMode while light.
            IconButton(onClick = onThemeToggle) {
                Icon(
                    imageVector = if (isDark) Icons.Default.LightMode else Icons.Default.DarkMode,
                    contentDescription = null,
                    tint = titleColor
                )
            }
        }

        // While loading, only the header and this card are drawn.
        if (isLoading) {
            Card(shape = cardShape, colors = cardColors, modifier = Modifier.fillMaxWidth()) {
                LoadingCardContent(Accent, titleColor, bodyColor).invoke(this)
            }
            // Leaves the Column lambda early, so the error, switch, detection, info and how-to
            // cards are skipped; the LaunchedEffect below sits outside the Column and still runs.
            return@Column
        }

        // A null message draws nothing; otherwise it sits above the switch card.
        errorMessage?.let { message ->
            Text(text = message, color = Warning, style = MaterialTheme.typography.bodyMedium)
        }

        Card(shape = cardShape, colors = cardColors, modifier = Modifier.fillMaxWidth()) {
            // Built anew on each composition from the live states and viewModel.pendingEnable,
            // then invoked inside the card's content.
            val switchCard = AnalyzerCardContent(
                vpnConnected,
                viewModel,
                ToggleOn,
                titleColor,
                bodyColor,
                analyzerEnabled,
                viewModel.pendingEnable
            )
            with(switchCard) { invoke() }
        }

        // Switched off shows only the intro; switched on shows the radar, statistics and
        // anomaly-list cards.
        if (!analyzerEnabled.value) {
            AnalyzerIntroContent(Accent, titleColor, bodyColor)
        } else {
            // Recomputed each composition from all detections, e.g. 5 detections with 2 flagged
            // give 2 anomalies.
            val anomalies = detections.value.filter { it.isAnomaly }
            Card(
                shape = cardShape,
                colors = cardColors,
                modifier = Modifier.fillMaxWidth(),
                onClick = onAnalyzeClick
            ) {
                // Any anomaly selects the list card, which receives the full detections state
                // rather than the filtered list; none selects the idle content.
                if (anomalies.isNotEmpty()) {
                    with(AnomalyListCard(true, titleColor, bodyColor, detections)) { invoke() }
                } else {
                    AnalyzerCardContent2(titleColor, bodyColor)
                }
            }
            Card(shape = cardShape, colors = cardColors, modifier = Modifier.fillMaxWidth()) {
                // A null statistics value becomes a zeroed one, so the card still renders with 0
                // counts.
                DetectionStatsContent(
                    titleColor,
                    statistics ?: DetectionStatistics(totalDetections = 0, anomalyCount = 0, lastResult = null),
                    bodyColor,
                    isDark
                ).invoke(this)
            }
            Card(shape = cardShape, colors = cardColors, modifier = Modifier.fillMaxWidth()) {
                // asReversed is a reversed view that copies nothing: [a, b, c] is shown as c, b,
                // a.
                AnomalyListSection(titleColor, anomalies.asReversed(), true, bodyColor).invoke(this)
            }
        }

        // The info and how-to cards appear whether the analyzer is on or off, but not while
        // loading.
        Card(shape = cardShape, colors = cardColors, modifier = Modifier.fillMaxWidth()) {
            with(AnalyzerInfoCard(titleColor, bodyColor)) { invoke() }
        }

        showValvaRixHowToUseCard(isDark)
    }

    // Tell the caller whenever the analyzer switch changes (not on first composition).
    val lastEnabled = remember { mutableStateOf(analyzerEnabled.value) }
    // The key restarts the effect on each change, and lastEnabled starts from the first value, so
    // the first run finds the two equal; after a false to true flip they differ, true is recorded
    // and onStateChange runs once.
    LaunchedEffect(analyzerEnabled.value) {
        if (lastEnabled.value != analyzerEnabled.value) {
            lastEnabled.value = analyzerEnabled.value
            onStateChange()
        }
    }
}

/** Expandable "How it works" card. */
@Composable
fun showValvaRixHowToUseCard(isDark: Boolean) {
    // A plain remember keeps expansion across recompositions but not across a configuration change
    // or leaving composition.
    val expanded = remember { mutableStateOf(false) }
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = if (isDark) DarkCard else Color.White),
        modifier = Modifier.fillMaxWidth()
    ) {
        ValvaRixHowToUseCardContent(expanded, isDark)
    }
}

/** One tip line: an icon and its text. */
@Composable
fun showSimpleTipItem(icon: ImageVector, text: String, isDark: Boolean) {
    // Top alignment keeps the icon level with the first line when the text wraps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.Top
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = Accent)
        Spacer(Modifier.width(12.dp))
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            color = if (isDark) DarkBody else LightTitle
        )
    }
}

/** A statistic: icon, value and title; color defaults to the theme's text colour. */
@JvmName("showStatisticItem")
@Composable
fun showStatisticItem(
    title: String,
    value: String,
    icon: ImageVector,
    color: Color = Color.Unspecified,
    isDark: Boolean
) {
    // Color.Unspecified means "use the theme's title colour"; an explicit colour tints both the
    // icon and the value, while the title always uses the body colour.
    val valueColor = if (color != Color.Unspecified) color else if (isDark) DarkTitle else LightTitle
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(28.dp), tint = valueColor)
        Spacer(Modifier.height(6.dp))
        Text(text = value, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = valueColor)
        Text(
            text = title,
            style = MaterialTheme.typography.bodySmall,
            color = if (isDark) DarkBody else LightBody
        )
    }
}

/** One detected anomaly: the app, the anomaly type and, with showDetails, the advice and score. */
@Composable
fun showAnomalyItem(anomaly: AnomalyResult, showDetails: Boolean, itemColor: Color) {
    // Falls back from appName to packageName to a label built from uid, such as "UID 10123".
    val app = anomaly.appName ?: anomaly.packageName ?: "UID ${anomaly.uid}"
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Icon(Icons.Default.Warning, contentDescription = null, modifier = Modifier.size(20.dp), tint = Warning)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = app, fontWeight = FontWeight.Bold, color = itemColor, style = MaterialTheme.typography.bodyMedium)
            // Without a classification, only the name (and the score when showDetails) is shown.
            anomaly.classification?.let { classification ->
                Text(text = classification.anomalyType, color = itemColor, style = MaterialTheme.typography.bodySmall)
                if (showDetails) {
                    Text(text = classification.userMessage, color = itemColor, style = MaterialTheme.typography.bodySmall)
                }
            }
            if (showDetails) {
                // Two decimals and a "×" sign, e.g. 1.5 becomes "1.50×"; String.format uses the
                // default locale, so the decimal separator can be a comma.
                Text(
                    text = "%.2f×".format(anomaly.anomalyScore),
                    color = itemColor,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}

/** Rotating radar sweep with a pulsing dot for each anomaly. */
@Composable
fun showRadarAnimation(anomalies: List<AnomalyResult>, showDetails: Boolean = false) {
    // Both animations share one infinite transition, which runs for as long as this composable is
    // in composition.
    val transition = rememberInfiniteTransition(label = "radar")
    // Moves linearly from 0 to 360 degrees in 3000 ms, then jumps back to 0.
    val sweep by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(3000, easing = LinearEasing)),
        label = "sweep"
    )
    // Rises from 0.6 to 1 over 900 ms and then reverses, so it swings back and forth.
    val pulse by transition.animateFloat(
        initialValue = 0.6f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
        label = "pulse"
    )
    val ringColor = Accent
    val dotColor = Warning
    // The canvas is 160 dp with details and 120 dp without.
    Canvas(modifier = Modifier.size(if (showDetails) 160.dp else 120.dp)) {
        // Half the smaller side, so a square 120 dp canvas gives a 60 dp radius in pixels.
        val radius = size.minDimension / 2f
        // Rings at one third, two thirds and the full radius.
        for (ring in 1..3) {
            drawCircle(ringColor.copy(alpha = 0.25f), radius * ring / 3f, center, style = Stroke(width = 2f))
        }
        // Degrees become radians; 0 points right, and because canvas y grows downward, larger
        // angles turn clockwise.
        val angle = Math.toRadians(sweep.toDouble())
        drawLine(
            ringColor,
            center,
            Offset(center.x + radius * cos(angle).toFloat(), center.y + radius * sin(angle).toFloat()),
            strokeWidth = 3f
        )
        // At most 12 dots; each angle comes from list order, e.g. index 1 at 137.5°, index 2 at
        // 275°.
        anomalies.take(12).forEachIndexed { i, anomaly ->
            // Position: angle from the list position, distance from how far over the threshold it is.
            val a = Math.toRadians(i * 137.5)
            // The score is held at 1 or above, so 1 or less sits at 0.35 of the radius, 2 at 0.65,
            // 4 at 0.8, and very large scores approach 0.95.
            val r = radius * (0.35f + 0.6f * (1f - 1f / anomaly.anomalyScore.toFloat().coerceAtLeast(1f)))
            // The dot radius swings between 3.6 and 6 px with the pulse.
            drawCircle(
                dotColor,
                radius = 6f * pulse,
                center = Offset(center.x + r * cos(a).toFloat(), center.y + r * sin(a).toFloat())
            )
        }
    }
}
