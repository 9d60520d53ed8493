/*
 * Renders a full-screen "blocked" notice in Compose. A `when` on the category string picks a
 * `BlockingSpec` holding a title, message, icon and accent color, and any category it does not
 * list falls to a generic shield spec. The accent color drives both the pulsing circle badge and
 * the primary button, while the title and message fill the two text blocks. One boolean state is
 * toggled by tapping the bottom card and is handed to `BlockReasonContent` as a `State` object, so
 * that composable reads the same value the click writes. The three action lambdas are wired to the
 * buttons, and the second button appears only for `family_mode`.
 */
package app.ui

import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Casino
import androidx.compose.material.icons.filled.FamilyRestroom
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.NoAdultContent
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.ThemeColors

/**
 * Full-screen page shown when a domain was blocked; title, message, icon and accent color
 * depend on the block category.
 */
@Composable
fun BlockingPage(
    url: String,
    category: String,
    activity: String,
    dark: Boolean,
    primaryAction: () -> Unit,
    secondaryAction: () -> Unit,
    tertiaryAction: () -> Unit
) {
    // The `State` object itself is kept, not just a delegated var, because `BlockReasonContent`
    // takes the `State`. `remember` keeps it across recompositions, and it starts collapsed
    // (false).
    val showReasonState = remember { mutableStateOf(false) }
    // Delegating through `getValue`/`setValue` means assigning `showReason` writes into
    // `showReasonState`, the same object passed to `BlockReasonContent`.
    var showReason by showReasonState
    val context = LocalContext.current
    // The match is exact and case-sensitive, so any other value, including an empty string or
    // different casing, gets the generic spec. Some keys share text or color: "gambling" and
    // "gambling_oisd" share a title and color but differ in message and icon, and "malware" and
    // "malware_phishing" share icon and color.
    val spec = when (category) {
        "dating_sites" -> BlockingSpec("Dating Site Blocked", "This dating or hookup website has been blocked to maintain appropriate content.", Icons.Default.Favorite, Color(0xFFE91E63))
        "malware_phishing" -> BlockingSpec("Malware/Phishing Detected", "This website has been identified as potentially malicious or containing phishing attempts.", Icons.Default.Security, Color(0xFFFF9800))
        "social_media_tracking" -> BlockingSpec("Social Media Tracking Blocked", "Social media tracking and analytics domain has been blocked for enhanced privacy.", Icons.Default.Share, Color(0xFF9C27B0))
        "gambling" -> BlockingSpec("Gambling Content Blocked", "Access to gambling websites has been restricted for your safety.", Icons.Default.Casino, Color(0xFF4CAF50))
        "oisd_blocked" -> BlockingSpec("Content Filtered", "This content has been blocked by OISD blocklist for enhanced privacy and security.", Icons.Default.Security, Color(0xFF4CAF50))
        "family_mode" -> BlockingSpec("Content Blocked", "This content has been blocked to maintain a safe browsing environment for your family.", Icons.Default.FamilyRestroom, Color(0xFFFF6B35))
        "ads" -> BlockingSpec("Ads Blocked", "Advertising content has been filtered for a cleaner browsing experience.", Icons.Default.Block, Color(0xFF2196F3))
        "adult_content_oisd" -> BlockingSpec("Adult Content Blocked", "This adult-oriented website has been blocked to maintain appropriate content access.", Icons.Default.Warning, Color(0xFFF44336))
        "malware" -> BlockingSpec("Malicious Content Detected", "This website has been flagged as potentially harmful and has been blocked.", Icons.Default.Security, Color(0xFFFF9800))
        "advertising_tracking" -> BlockingSpec("Ads & Tracking Blocked", "This advertising or tracking domain has been blocked to protect your privacy.", Icons.Default.Block, Color(0xFF2196F3))
        "gambling_oisd" -> BlockingSpec("Gambling Content Blocked", "This gambling-related website has been blocked for your safety and financial protection.", Icons.Default.Warning, Color(0xFF4CAF50))
        "piracy_streaming" -> BlockingSpec("Piracy/Streaming Blocked", "This piracy or unauthorized streaming website has been blocked.", Icons.Default.Warning, Color(0xFF607D8B))
        "adult_content" -> BlockingSpec("Adult Content Blocked", "This website contains adult content that has been filtered.", Icons.Default.NoAdultContent, Color(0xFFF44336))
        "cryptocurrency" -> BlockingSpec("Cryptocurrency Site Blocked", "This cryptocurrency-related website has been blocked for security reasons.", Icons.Default.AccountBalance, Color(0xFFFF6B35))
        else -> BlockingSpec("Content Blocked", "This content has been blocked according to your security settings.", Icons.Default.Shield, Color(0xFF9C27B0))
    }

    // The background gradient is chosen only by the `dark` flag, not by category, so the accent
    // color never tints the page background.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ThemeColors.getGradientBackground(dark)),
        contentAlignment = Alignment.TopStart
    ) {
        // Vertical scrolling keeps the reason card and buttons reachable when the content is
        // taller than the screen. The 24dp horizontal padding applies to every child, including
        // the full-width cards.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Padding is applied after `size`, so the 32dp bottom padding comes out of the 120dp
            // box. That leaves a 120 by 88dp drawing area whose `minDimension` is 88dp, and both
            // circles are sized from it.
            Box(
                modifier = Modifier
                    .size(120.dp)
                    .padding(bottom = 32.dp),
                contentAlignment = Alignment.Center
            ) {
                // This is the static halo: a 44dp radius (88 / 2) drawn at 20% alpha of the accent
                // color behind the pulsing circle.
                Canvas(
                    modifier = Modifier.fillMaxSize(),
                    onDraw = {
                        drawCircle(
                            color = spec.color.copy(alpha = 0.2f),
                            radius = size.minDimension / 2
                        )
                    }
                )
                // The transition runs for as long as this badge stays in composition and restarts
                // from its initial value if the page is recomposed from scratch.
                val transition = rememberInfiniteTransition()
                // The scale eases from 1.0 to 1.1 over 2000ms, and `Reverse` eases it back down
                // again. One full grow-and-shrink pulse therefore takes 4000ms.
                val scale by transition.animateFloat(
                    initialValue = 1f,
                    targetValue = 1.1f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = 2000, easing = EaseInOutCubic),
                        repeatMode = RepeatMode.Reverse
                    )
                )
                // `scale` enlarges the drawing around the canvas center. The inner circle's radius
                // of 88 / 3 ≈ 29.3dp grows to about 32.3dp at peak, so it always stays inside the
                // 44dp halo.
                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .scale(scale),
                    onDraw = {
                        drawCircle(
                            color = spec.color,
                            radius = size.minDimension / 3
                        )
                    }
                )
            }
            // The title is always white, whatever the `dark` flag, so it depends on the gradient
            // being dark enough to read against.
            Text(
                text = spec.title,
                style = MaterialTheme.typography.headlineMedium,
                color = Color.White,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 16.dp)
            )
            Text(
                text = spec.message,
                style = MaterialTheme.typography.bodyLarge,
                color = Color.White.copy(alpha = 0.9f),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(bottom = 24.dp),
                lineHeight = 24.sp
            )
            // This card passes the raw `url` and `activity` strings straight to
            // `BlockedCategoryCardContent`. Its translucent 10% white container lets the gradient
            // show through.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.1f)),
                shape = RoundedCornerShape(12.dp)
            ) {
                BlockedCategoryCardContent(url, activity)
            }
            // `Alignment.Start` has no visible effect here because every button fills the width.
            // The 12dp spacing applies only between buttons that are actually composed.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The primary button takes the spec's accent color, so it matches the badge for
                // every category, including the `else` fallback.
                Button(
                    onClick = primaryAction,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = spec.color,
                        contentColor = Color.White
                    ),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    BackToSafetyButtonContent()
                }
                // For every category other than `family_mode`, the `secondaryAction` lambda is
                // accepted but never wired to anything on this screen.
                if (category == "family_mode") {
                    OutlinedButton(
                        onClick = secondaryAction,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = Color.White
                        ),
                        border = BorderStroke(1.dp, Color.White),
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        Text("Contact Parent", fontWeight = FontWeight.SemiBold)
                    }
                }
                // The tertiary action is styled as a low-emphasis text button at 70% white, so it
                // sits visually below the primary and secondary buttons.
                TextButton(
                    onClick = tertiaryAction,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = Color.White.copy(alpha = 0.7f)
                    )
                ) {
                    ReportIssueButtonContent()
                }
            }
            // The whole card is the click target, and each tap flips the shared state. Because
            // `BlockReasonContent` holds the same `State`, it recomposes with the new value, so
            // two taps return it to collapsed.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
                    .clickable(onClick = { showReason = !showReason }),
                colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.05f)),
                shape = RoundedCornerShape(12.dp)
            ) {
                BlockReasonContent(category, showReasonState)
            }
            // The 80dp spacer leaves empty room below the reason card, so the card is not flush
            // with the screen edge when scrolled to the end.
            Spacer(modifier = Modifier.height(80.dp))
        }
    }
}
