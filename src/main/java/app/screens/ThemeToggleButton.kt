package app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Kotlin form of ThemeToggleButton.java (its Icon call has a mangled name): icon content for the
 * theme toggle. Light theme shows the light-mode icon tinted white, dark theme the dark-mode icon.
 */
class ThemeToggleButton(val isLightTheme: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = if (isLightTheme) Icons.Default.LightMode else Icons.Default.DarkMode,
            contentDescription = "Toggle theme",
            tint = if (isLightTheme) Color.White else Color(4283060577L),
        )
    }
}
