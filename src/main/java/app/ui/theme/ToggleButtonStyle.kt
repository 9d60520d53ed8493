/*
 * Provides switch colors for the app's toggles. Checked thumbs use the app's toggle color with a
 * half-transparent track of the same hue; unchecked ones use gray at 70% thumb and 30% track
 * alpha. The two functions currently build identical color sets, so changing one does not change
 * the other.
 */
package app.ui.theme

import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ToggleButtonStyle {

    @Composable
    fun getSwitchColors(): SwitchColors {
        return SwitchDefaults.colors(
            checkedThumbColor = AppColors.toggleOn,
            checkedTrackColor = AppColors.toggleOn.copy(alpha = 0.5f),
            uncheckedThumbColor = Color.Gray.copy(alpha = 0.7f),
            uncheckedTrackColor = Color.Gray.copy(alpha = 0.3f)
        )
    }

    @Composable
    fun getPrimarySwitchColors(): SwitchColors {
        return SwitchDefaults.colors(
            checkedThumbColor = AppColors.toggleOn,
            checkedTrackColor = AppColors.toggleOn.copy(alpha = 0.5f),
            uncheckedThumbColor = Color.Gray.copy(alpha = 0.7f),
            uncheckedTrackColor = Color.Gray.copy(alpha = 0.3f)
        )
    }
}
