/*
 * Renders a single 20 dp copy icon, tinted from AppColors.iconColor, with an accessibility label
 * naming the activation code. Callers use the companion's shared instance and invoke it inside a
 * composition.
 */
package app.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

/**
 * Draws the copy icon. It captures nothing, so the single shared instance serves every
 * composition.
 */
class CopyIconContent private constructor() {
    @Composable
    operator fun invoke() {
        Icon(imageVector = Icons.Default.ContentCopy, contentDescription = "Copy activation code", modifier = Modifier.size(20.dp), tint = Color(AppColors.iconColor.toULong()))
    }

    companion object {
        @JvmField
        val instance = CopyIconContent()
    }
}
