/*
 * Renders a history card inside a column. It shows a header row with an icon, a title and, for
 * longer lists, an expand/collapse button. Below that, each session draws itself with its own
 * showHistoryItem, with dividers between entries. The card holds no state of its own; the expanded
 * flag and the click action both come from the caller.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.ColumnScope
import app.R
import app.ui.theme.AppColors
import app.vpn.ConnectionSession

/**
 * Draws every session in items exactly as given. The card does not trim the list, so whether fewer
 * rows appear when collapsed depends on what the caller passes.
 */
@Composable
internal fun ColumnScope.ConnectionHistoryCard(
    items: List<ConnectionSession>,
    onClick: () -> Unit,
    context: Context,
    isDark: Boolean,
    expanded: Boolean
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.History,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = AppColors.primary
                )
                Text(
                    text = context.getString(R.string.connection_history),
                    color = if (isDark) Color.White else Color(0xFF1F2430),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The toggle appears only above five sessions: with 5 items no button is drawn, with 6
            // it is. Tapping it only calls onClick, and expanded just picks the label.
            if (items.size > 5) {
                TextButton(
                    onClick = onClick
                ) {
                    Text(
                        text = if (expanded) {
                            context.getString(R.string.collapse)
                        } else {
                            context.getString(R.string.expand)
                        },
                        color = AppColors.primary,
                        fontSize = 12.sp
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Each item draws itself through showHistoryItem with the same isDark flag as the header.
        items.forEachIndexed { index, item ->
            item.showHistoryItem(isDark)
            // Separators go between entries, not after the last one: 3 items give 2 dividers, 1
            // item gives none, and an empty list shows only the header and the spacer.
            if (index < items.size - 1) {
                Spacer(modifier = Modifier.height(12.dp))
                Divider(
                    thickness = 1.dp,
                    color = if (isDark) Color.White.copy(alpha = 0.1f) else Color.Black.copy(alpha = 0.05f)
                )
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}
