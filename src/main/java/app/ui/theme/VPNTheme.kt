package app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Light scheme: surface reuses the onPrimary color, and primaryContainer is the primary color at
 * 20% alpha.
 */
private val lightColorScheme = lightColorScheme(
    primary = AppColors.primary,
    onPrimary = AppColors.onPrimary,
    primaryContainer = AppColors.primary.copy(alpha = 0.2f),
    onPrimaryContainer = AppColors.onBackground,
    surface = AppColors.onPrimary,
    secondary = AppColors.secondary,
    onSecondary = AppColors.onPrimary,
    background = AppColors.background,
    onBackground = AppColors.onBackground,
    onSurface = AppColors.onBackground,
    error = Color(0xFFB00020),
    onError = AppColors.onPrimary,
)

/**
 * Dark scheme: secondary, surface and surfaceVariant share one fixed dark gray, and text on
 * primary, secondary, background and error is white.
 */
private val darkColorScheme = darkColorScheme(
    primary = AppColors.darkPrimary,
    onPrimary = Color.White,
    primaryContainer = AppColors.darkPrimary.copy(alpha = 0.2f),
    onPrimaryContainer = Color.White,
    secondary = Color(0xFF1A1A1A),
    onSecondary = Color.White,
    background = AppColors.darkBackground,
    onBackground = Color.White,
    surface = Color(0xFF1A1A1A),
    onSurface = AppColors.darkOnSurface,
    surfaceVariant = Color(0xFF1A1A1A),
    onSurfaceVariant = AppColors.darkOnSurfaceVariant,
    error = Color(0xFFCF6679),
    onError = Color.White,
)

/**
 * Wraps content in MaterialTheme with the app typography and one of the two schemes above;
 * darkTheme defaults to the system setting read during composition, and callers can pass it to
 * force either scheme.
 */
@Composable
fun VPNTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) darkColorScheme else lightColorScheme,
        typography = AppTypography,
        content = content
    )
}
