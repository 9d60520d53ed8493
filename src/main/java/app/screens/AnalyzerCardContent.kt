/*
 * Lays out an analyzer card row with a title and description on the left and a switch on the
 * right, called through an invoke extension on ColumnScope. The enabled flag picks the description
 * text and whether the switch takes input. connectedState sets the switch position, and toggles go
 * to an AnalyzerSwitchChange handler built from the view model and pendingState.
 */
package app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valtavo.ralnora.R
import com.valtavo.ralnora.viewmodels.ValvaRixViewModel

/**
 * Card content with the analyzer title, a description and its toggle switch.
 */
class AnalyzerCardContent(
    private val enabled: Boolean,
    private val viewModel: ValvaRixViewModel,
    private val activeColor: Color,
    private val titleColor: Color,
    private val bodyColor: Color,
    private val connectedState: State<Boolean>,
    private val pendingState: MutableState<Boolean>
) {
    /**
     * Declared as an extension on ColumnScope, so it can only be invoked inside a Column's
     * content, where the row becomes one child of that column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the text column all the width the switch leaves free, so long
            // descriptions wrap instead of pushing the switch out of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text =stringResource(R.string.intent_available),
                    style =MaterialTheme.typography.titleMedium,
                    color =titleColor,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier =Modifier.height(4.dp))
                // The description follows the enabled flag, so the same card explains either state
                // without a separate layout.
                val descText = if (enabled) {
                     stringResource(R.string.ai_analyzer_desc) 
                } else {
                     stringResource(R.string.rotation_desc)
                }
                Text(
                    text =descText,
                    style =MaterialTheme.typography.bodyMedium,
                    color =bodyColor
                )
            }

            // The switch is controlled: its position comes only from connectedState, so a tap
            // changes what is shown only after that state is updated.
            Switch(
                checked = connectedState.value,
                onCheckedChange = remember(enabled, viewModel) {
                    // Remembered with enabled and viewModel as keys, so one handler is reused
                    // across recompositions and rebuilt only when either key changes.
                    AnalyzerSwitchChange(
                        enabled,
                        viewModel,
                        pendingState,
                        0
                    )
                },
                enabled = enabled,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = activeColor,
                    uncheckedThumbColor = Color.White.copy(alpha = 0.5f),
                    uncheckedTrackColor = Color.Gray.copy(alpha = 0.3f),
                    disabledCheckedThumbColor = Color.Gray.copy(alpha = 0.3f),
                    disabledCheckedTrackColor = Color.Gray.copy(alpha = 0.2f),
                    disabledUncheckedThumbColor = Color.Gray.copy(alpha = 0.3f),
                    disabledUncheckedTrackColor = Color.Gray.copy(alpha = 0.2f)
                )
            )
        }
    }
}
