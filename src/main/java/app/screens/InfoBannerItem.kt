/*
 * Renders a private notice: a full-width, orange-tinted rounded box with an info icon beside a
 * bold title and a description. Both texts are read from string resources through the passed
 * Context on every composition. The caller must therefore supply a Context whose resources hold
 * those strings.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R

/**
 * Highlighted notice with an info icon, a title and a description.
 */
@Composable
private fun InfoBannerItem(
    context: Context
) {
    // The fill is the accent colour at 15% alpha, a faint tint. Padding comes after background, so
    // the tint reaches the edges while content sits 20dp in horizontally and 16dp vertically.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color(0xFFFF6C36).copy(alpha = 0.15f),
                shape = RoundedCornerShape(16.dp)
            )
            .padding(horizontal = 20.dp, vertical = 16.dp)
    ) {
        // Top alignment pins the icon to the top of the text column instead of centring it when
        // the description wraps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                imageVector = Icons.Default.Info,
                contentDescription = "Info",
                modifier = Modifier.size(24.dp),
                tint = Color(0xFFFF6C36)
            )
            // Puts a 12dp gap after the icon, and the Column takes the remaining width.
            Spacer(modifier = Modifier.width(12.dp))
            Column {
                Text(
                    text = context.getString(R.string.your_subscription_bundle),
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFFFF6C36)
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The fixed 20sp line height overrides the style's own.
                Text(
                    text = context.getString(R.string.bundle_description_with_additional_vpn_options),
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.White.copy(alpha = 0.9f),
                    lineHeight = 20.sp
                )
            }
        }
    }
}
