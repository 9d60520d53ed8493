package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Immutable holder; data class equality compares all four fields.
 */
data class BlockingDisplayInfo(
    val title: String,
    val message: String,
    val icon: ImageVector,
    val color: Color
)

/** The name BlockingPage uses for it. */
typealias BlockingSpec = BlockingDisplayInfo
