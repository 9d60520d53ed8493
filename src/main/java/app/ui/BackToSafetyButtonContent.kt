/*
 * Lays out the inside of a button row as a 20dp back-arrow icon, an 8dp gap and then the bold
 * "Back to Safety" label. The caller's RowScope places them side by side.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.BackToSafetyButtonContent() {
    // The icon's contentDescription is null, so accessibility services announce only the text
    // label next to it.
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = null,
        modifier = Modifier.size(20.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = "Back to Safety",
        fontWeight = FontWeight.Bold
    )
}
