/*
 * Draws the primary-colored 12sp label for an expand/collapse control, showing the collapse text
 * when expanded is true and the expand text otherwise.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import app.R
import app.ui.theme.AppColors

@Composable
internal fun RowScope.ExpandToggleLabel(
    context: Context,
    expanded: Boolean
) {
    Text(
        text = if (expanded) context.getString(R.string.collapse)
        else context.getString(R.string.expand),
        color = AppColors.primary,
        fontSize = 12.sp
    )
}
