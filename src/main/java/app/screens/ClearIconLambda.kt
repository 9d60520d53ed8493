package app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Clear icon, tinted for the dark or light look
internal fun ClearIconLambda(isDimmed: Boolean): @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Clear,
        contentDescription = "Clear",
        tint = if (isDimmed) Color.White.copy(alpha = 0.7f) else Color(0xFF6B7280)
    )
}
