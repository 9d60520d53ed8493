/*
 * Supplies the inner content of a speed-test button: a white bold label, preceded by a small
 * spinner and an 8dp gap only while the status is Starting. It emits its children without a
 * container of its own, so the enclosing layout, such as a button's row, arranges them.
 */
package app.screens

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.vpn2.SpeedTestStatus

// Minor helper for the SpeedTest button to get the content
@Composable
fun SpeedTestButtonContent(
    status: SpeedTestStatus,
    label: String
) {
    // Every status other than Starting shows the label alone.
    if (status == SpeedTestStatus.Starting) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
        androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
    }
    Text(
        text = label,
        style = MaterialTheme.typography.titleMedium,
        color = Color.White,
        fontWeight = FontWeight.Bold
    )
}
