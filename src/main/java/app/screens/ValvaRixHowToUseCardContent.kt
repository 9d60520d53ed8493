/*
 * Draws a collapsible card body: a tappable header row with an info icon, a title and a chevron,
 * then, while expanded, four tip rows built by showSimpleTipItem. The open or closed state lives
 * in the caller's MutableState, so tapping the header flips it and Compose recomposes this content
 * with the tips added or removed. Text colors switch on isDarkTheme, while the info icon always
 * uses AppColors.accent.
 */
package app.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import com.valtavo.ralnora.R

@Composable
fun ColumnScope.ValvaRixHowToUseCardContent(
    expandedState: MutableState<Boolean>,
    isDarkTheme: Boolean
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The whole header row is the toggle target; each tap inverts expandedState.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expandedState.value = !expandedState.value }
                .padding(20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null content description marks this icon as decorative, since the title beside it
            // already carries the meaning.
            Icon(
                imageVector = Icons.Default.Info,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = AppColors.accent
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) makes the title take all remaining width, which pushes the chevron to the
            // row's end.
            Text(
                text = stringResource(R.string.how_it_works_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = if (isDarkTheme) Color.White else Color.Black,
                modifier = Modifier.weight(1f)
            )
            // Both the chevron and its spoken label follow the state: ExpandLess with the collapse
            // label when open, ExpandMore with the expand label when closed.
            Icon(
                imageVector = if (expandedState.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                contentDescription = stringResource(if (expandedState.value) R.string.action_collapse else R.string.action_expand),
                modifier = Modifier.size(24.dp),
                tint = if (isDarkTheme) Color.Gray else Color.DarkGray
            )
        }

        // The tips are composed only while expanded and leave the layout entirely when collapsed,
        // rather than being hidden.
        if (expandedState.value) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The get_free_api_key string is passed as a format argument, so it is inserted
                // into the step_1 text.
                showSimpleTipItem(
                    icon = Icons.Default.VpnKey,
                    text = stringResource(R.string.step_1, stringResource(R.string.get_free_api_key)),
                    isDark = isDarkTheme
                )
                showSimpleTipItem(
                    icon = Icons.Default.PowerSettingsNew,
                    text = stringResource(R.string.step_2),
                    isDark = isDarkTheme
                )
                showSimpleTipItem(
                    icon = Icons.Default.Analytics,
                    text = stringResource(R.string.step_3),
                    isDark = isDarkTheme
                )
                // The privacy note reuses the same tip row layout as the numbered steps.
                showSimpleTipItem(
                    icon = Icons.Default.Security,
                    text = stringResource(R.string.ai_privacy_note),
                    isDark = isDarkTheme
                )

                // The spacer leaves a 16 dp gap below the last tip before the card's bottom edge.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}
