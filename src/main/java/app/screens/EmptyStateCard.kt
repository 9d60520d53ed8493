/*
 * Draws a centred empty-state block: a round badge holding an info icon, the given title and a
 * fixed hint about connecting to a VPN server. The class keeps the flag and the title, and its
 * invoke operator emits the layout. The ColumnScope extension at the end builds a card from its
 * two arguments and invokes it with its own scope. The flag only picks the text colours.
 */
package app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors

/**
 * Both values are private vals read on each composition, so showing a different title or flag
 * means building a new instance.
 */
class EmptyStateCard(
    private val connected: Boolean,
    private val title: String
) {
    // Content of the card; runs in the card's column scope
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A 32 dp corner radius is half the 64 dp size, so the clip makes a circle; clip comes
            // before background so the fill is cut to that shape.
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(32.dp))
                    .background(AppColors.cardBackground),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription makes accessibility services skip the icon; at 32 dp
                // it sits centred in the badge through contentAlignment.
                Icon(
                    Icons.Default.Info,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = Color.White
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            // White when connected is true, otherwise the fixed opaque colour 0xFF1F2430.
            Text(
                text = title,
                color = if (connected) Color.White else Color(0xFF1F2430),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The hint follows the same split: white at 60% alpha, or 0xFF4A5161 at 70% alpha; the
            // 18 sp line height spaces the wrapped lines.
            Text(
                text = "Connect to a VPN server to start tracking your usage statistics",
                color = if (connected) Color.White.copy(alpha = 0.6f) else Color(0xFF4A5161).copy(alpha = 0.7f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )
        }
    }
}

/** The card content StatisticsPanels.EmptyStateCard draws. */
@Composable
internal fun ColumnScope.EmptyStateContent(isDark: Boolean, message: String) = EmptyStateCard(isDark, message).invoke(this)
