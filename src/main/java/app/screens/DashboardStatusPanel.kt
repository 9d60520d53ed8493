/*
 * Draws a single warning row for a column slot: a warning-coloured icon followed by the current
 * status message. Because the message is read from a MutableState during composition, the row
 * recomposes whenever that state changes. darkTheme picks white text or a fixed grey-blue.
 */
package app.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors

/**
 * Dashboard status panel
 */
class DashboardStatusPanel(
    private val statusText: MutableState<String?>,
    private val darkTheme: Boolean
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.Default.Warning,
                null,
                modifier = Modifier.size(24.dp),
                tint = AppColors.warningColor
            )
            Spacer(modifier = Modifier.width(12.dp))
            // The non-null assertion throws if the state holds null, so the panel may only be
            // composed while a status message is present.
            Text(
                text = statusText.value!!,
                color = if (darkTheme) Color.White else Color(0xFF4A5161),
                fontSize = 14.sp
            )
        }
    }
}
