package app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The app's palette. Light values sit on light backgrounds and dark* values on dark ones; Java
 * reads some of them as static fields (`AppColors.textColor`, `AppColors.iconColor`).
 */
object AppColors {
    // Brand orange: buttons, selection, accents.
    val primary = Color(0xFFFF6C36)
    val onPrimary = Color(0xFFFFFFFF)
    val secondary = Color(0xFF2D3142)
    val background = Color(0xFFF6F7FB)
    val onBackground = Color(0xFF1A1F2E)

    val darkPrimary = Color(0xFFFF7B4A)
    val darkBackground = Color(0xFF0E1117)
    val darkOnSurface = Color(0xFFECEEF3)
    val darkOnSurfaceVariant = Color(0xFFA9B0BF)

    val toggleOn = Color(0xFF2ECC71)
    // Read from Java only, as the packed colour (a Color's long form).
    @JvmField val textColor: Long = Color(0xFF1A1F2E).value.toLong()
    val urlTextColor = Color(0xFF1E63D6)
    val accent = Color(0xFFFF6C36)
    @get:JvmName("getAccentUpper") val Accent = accent
    // Text drawn over the welcome video and other dark imagery.
    val textPrimary = Color(0xFFFFFFFF)
    val cardColor = Color(0xFF1A1F2E)
    val cardBackground = Color(0x14FF6C36)
    @JvmField val iconColor: Long = Color(0xFF6B7385).value.toLong()
    val warningColor = Color(0xFFFFB020)
}

/** Shared by the light and dark schemes (VPNTheme). */
val AppTypography = Typography(
    headlineLarge = TextStyle(fontWeight = FontWeight.Bold, fontSize = 32.sp, lineHeight = 40.sp),
    headlineMedium = TextStyle(fontWeight = FontWeight.Bold, fontSize = 26.sp, lineHeight = 34.sp),
    titleLarge = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 22.sp, lineHeight = 28.sp),
    titleMedium = TextStyle(fontWeight = FontWeight.Medium, fontSize = 16.sp, lineHeight = 24.sp),
    bodyLarge = TextStyle(fontWeight = FontWeight.Normal, fontSize = 16.sp, lineHeight = 24.sp),
    bodyMedium = TextStyle(fontWeight = FontWeight.Normal, fontSize = 14.sp, lineHeight = 20.sp),
    bodySmall = TextStyle(fontWeight = FontWeight.Normal, fontSize = 12.sp, lineHeight = 16.sp),
    labelMedium = TextStyle(fontWeight = FontWeight.Medium, fontSize = 12.sp, lineHeight = 16.sp),
    labelSmall = TextStyle(fontWeight = FontWeight.Medium, fontSize = 11.sp, lineHeight = 16.sp),
)

/** Selected chips and highlights. */
val orangeColor = AppColors.primary
