package app.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.theme.ThemeColors

/**
 * Chevron whose icon and label both follow the expanded state: true shows ExpandLess labelled
 * "Collapse", false ExpandMore labelled "Expand".
 */
class ExpandIconContent(val expanded: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Icon(
            if (expanded.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
            if (expanded.value) "Collapse" else "Expand",
            Modifier.size(16.dp),
            ThemeColors.getSecondaryTextColor()
        )
    }
}
