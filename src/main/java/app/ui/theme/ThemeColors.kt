/*
 * Centralises how screens colour text, fill backgrounds and draw buttons and cards. The colour
 * getters choose an AppColors entry or a fixed colour from a dark flag, and the composables build
 * Material 3 widgets with fixed heights, shapes and colours that read those getters. TitleText and
 * SubtitleText take their colour from getPrimaryTextColor, and BodyText takes its colour from
 * getSecondaryTextColor(dark), so changing a getter recolours every text of that kind. The
 * top-level functions after the object forward to it so Kotlin callers can drop the ThemeColors
 * prefix, and StandardCard exists only at top level.
 */
package app.ui.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Theme helpers the screens call; Java calls them statically, hence @JvmStatic, and @JvmName keeps
 * the Color-returning ones callable by their plain names.
 */
object ThemeColors {

    /**
     * Dark mode uses the dark surface's on-colour and light mode uses the background's on-colour;
     * TitleText and SubtitleText both read this getter.
     */
    @JvmStatic
    @JvmName("getPrimaryTextColor")
    fun getPrimaryTextColor(dark: Boolean): Color = if (dark) AppColors.darkOnSurface else AppColors.onBackground

    /**
     * This flag-driven overload fixes the light colour here instead of in AppColors; BodyText
     * calls it, so body text follows the dark flag passed in, not the MaterialTheme in effect.
     */
    @JvmStatic
    @JvmName("getSecondaryTextColor")
    fun getSecondaryTextColor(dark: Boolean): Color = if (dark) AppColors.darkOnSurfaceVariant else Color(0xFF5B6272)

    /** The secondary text colour of the theme in effect. */
    @JvmStatic
    @JvmName("getSecondaryTextColor")
    @Composable
    fun getSecondaryTextColor(): Color = MaterialTheme.colorScheme.onSurfaceVariant

    /**
     * Both gradients run top to bottom from the mode's AppColors background into a fixed second
     * stop; only the flag decides which one is used.
     */
    @JvmStatic
    fun getGradientBackground(dark: Boolean): Brush =
        if (dark) Brush.verticalGradient(listOf(AppColors.darkBackground, Color(0xFF1A1F2E)))
        else Brush.verticalGradient(listOf(AppColors.background, Color(0xFFFFE9DF)))

    /**
     * isLoading both disables the button and goes to its content, so a loading button cannot be
     * tapped again until the caller clears the flag.
     */
    @JvmStatic
    @Composable
    fun PrimaryButton(
        onClick: () -> Unit,
        text: String,
        modifier: Modifier = Modifier,
        isLoading: Boolean = false,
        icon: ImageVector? = null
    ) {
        // The disabled colours are the enabled ones at lower alpha (0.5 for the container, 0.8 for
        // the content), so a loading button still reads as the primary action.
        Button(
            onClick = onClick,
            enabled = !isLoading,
            modifier = modifier.fillMaxWidth().height(56.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.primary,
                contentColor = AppColors.onPrimary,
                disabledContainerColor = AppColors.primary.copy(alpha = 0.5f),
                disabledContentColor = AppColors.onPrimary.copy(alpha = 0.8f)
            )
        ) {
            // All three inputs go to PrimaryButtonContent, so any change to how the loading or
            // icon case looks belongs there, not here.
            PrimaryButtonContent(isLoading, icon, text)
        }
    }

    /**
     * This is the outlined counterpart of PrimaryButton, with the same full width, 56 dp height
     * and 16 dp corners; it takes an explicit enabled flag instead of a loading state.
     */
    @JvmStatic
    @Composable
    fun SecondaryButton(
        onClick: () -> Unit,
        text: String,
        modifier: Modifier = Modifier,
        enabled: Boolean = true
    ) {
        // The border is passed separately from outlinedButtonColors, so its colour is picked here
        // by hand. It uses the same grey as disabledContentColor, so the border and label dim
        // together.
        OutlinedButton(
            onClick = onClick,
            enabled = enabled,
            modifier = modifier.fillMaxWidth().height(56.dp),
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(1.5.dp, if (enabled) AppColors.primary else Color(0xFF6B7385)),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = AppColors.primary,
                disabledContentColor = Color(0xFF6B7385)
            )
        ) {
            SecondaryButtonContent(text)
        }
    }

    @JvmStatic
    @Composable
    fun TitleText(text: String, dark: Boolean, modifier: Modifier = Modifier) {
        // The explicit colour overrides the one in headlineMedium, so a title follows the dark
        // flag, not the theme's own text colour.
        Text(
            text = text,
            modifier = modifier,
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = getPrimaryTextColor(dark)
        )
    }

    @JvmStatic
    @Composable
    fun SubtitleText(text: String, dark: Boolean, modifier: Modifier = Modifier) {
        // This uses the same colour rule as TitleText but with titleMedium and that style's own
        // font weight.
        Text(
            text = text,
            modifier = modifier,
            style = MaterialTheme.typography.titleMedium,
            color = getPrimaryTextColor(dark)
        )
    }

    @JvmStatic
    @Composable
    fun BodyText(text: String, dark: Boolean, modifier: Modifier = Modifier) {
        // Body text takes the secondary colour for the given mode from the flag-driven overload.
        Text(
            text = text,
            modifier = modifier,
            style = MaterialTheme.typography.bodyMedium,
            color = getSecondaryTextColor(dark)
        )
    }

    /** Sun in dark mode (tap for light), moon in light mode (tap for dark). */
    @JvmStatic
    @Composable
    fun ThemeToggleButton(checked: Boolean, onToggle: () -> Unit, modifier: Modifier = Modifier) {
        IconButton(onClick = onToggle, modifier = modifier) {
            // checked picks the icon, description and tint together; for example, checked = true
            // shows LightMode tinted with warningColor and the description "Switch to light
            // theme".
            Icon(
                imageVector = if (checked) Icons.Filled.LightMode else Icons.Filled.DarkMode,
                contentDescription = if (checked) "Switch to light theme" else "Switch to dark theme",
                tint = if (checked) AppColors.warningColor else AppColors.secondary
            )
        }
    }
}

/**
 * This wrapper only renames checked to darkTheme and forwards to ThemeColors.ThemeToggleButton.
 */
@Composable
fun ThemeToggleButton(darkTheme: Boolean, onToggle: () -> Unit, modifier: Modifier = Modifier) {
    ThemeColors.ThemeToggleButton(darkTheme, onToggle, modifier)
}

/**
 * It forwards to the composable overload, which reads the active MaterialTheme, not a dark flag.
 */
@Composable
fun getSecondaryTextColor(): Color = ThemeColors.getSecondaryTextColor()

/**
 * The card uses 16 dp corners, 4 dp elevation and the theme's surface colour, and caller content
 * is laid out in a Column.
 */
@Composable
fun StandardCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        // A fresh Modifier is used here, so the caller's modifier affects only the outer Card and
        // the 16 dp inner padding always applies.
        Column(modifier = Modifier.padding(16.dp)) {
            StandardCardContent { content() }
        }
    }
}
