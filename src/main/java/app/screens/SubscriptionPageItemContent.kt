package app.screens

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valtavo.ralnora.R

/**
 * Returns a lazy-list item that draws a styled card with a linked-devices title, a fixed settings
 * row, a divider and an activation-code row, all driven by the single enabled flag.
 */
fun SubscriptionPageItemContent(context: Context, enabled: Boolean): @Composable LazyItemScope.() -> Unit = {
    SettingsComponents.showStyledCard(Modifier.fillMaxWidth(), enabled) {
        Column(modifier = Modifier.padding(20.dp)) {
            // The title is resolved from string resources at composition, while the row below uses
            // literal strings.
            Text(
                context.getString(R.string.linked_devices),
                color = SettingsComponents.getToggleTint(enabled),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(16.dp))
            // The click handler is an empty lambda, so tapping this row does nothing.
            SettingsComponents.showSettingsRow("Linked Devices", "0 devices connected", Icons.Default.AccountCircle, {}, enabled)
            // A half-dp gray line at 30% alpha separates the two rows, with 8dp of space above and
            // below it.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 8.dp),
                thickness = 0.5.dp,
                color = Color.Gray.copy(alpha = 0.3f)
            )
            SettingsComponents.showActivationCodeRow(Icons.Default.Key, enabled = enabled)
        }
    }
}
