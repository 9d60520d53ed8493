/*
 * Draws one server row as a composable called with a ColumnScope. The flag, country and city sit
 * on the left, and the latency and load readings sit on the right. A check icon appears only when
 * the row is selected. Colors come in through the constructor, and the background is read from a
 * State, so changing that State recomposes the row. Whether each reading is shown as a number or
 * as "Measuring..." depends on that value being above zero.
 */
package app.auth.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.getSecondaryTextColor
import app.vpn.Server

class ServerItemContent(
    val backgroundColor: State<Color>,
    val selected: Boolean,
    val iconTint: Color,
    val server: Server,
    val subtitleColor: Color,
    val titleColor: Color
) {
    /**
     * The operator lets a caller run the instance like a function, for example content(scope),
     * inside its composition.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Reading backgroundColor.value here subscribes this composition to the State. A new color
        // therefore repaints the whole row width.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor.value),
            contentAlignment = Alignment.TopStart
        ) {
            // SpaceBetween pushes the location group to the start and the readings to the end,
            // inside 20dp of padding on every side.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) measures the readings column and any check icon first, then gives
                // this group the width that is left. A long country or city name takes from this
                // group instead of pushing the readings out of the row.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The flag string is drawn as 32sp text in a fixed 40dp box, so rows line up
                    // whatever the glyph width.
                    Text(
                        text = server.flag,
                        modifier = Modifier.size(40.dp),
                        fontSize = 32.sp
                    )

                    Spacer(Modifier.width(16.dp))

                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Text(
                                text = server.country,
                                color = titleColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.titleMedium
                            )
                        }
                        // The city sits under the country in the smaller 14sp size and uses the
                        // subtitle color.
                        Text(
                            text = server.city,
                            color = subtitleColor,
                            fontSize = 14.sp,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.End
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // A ping of zero or below counts as not measured yet. For example, ping 75
                        // takes this branch, gives 2 bars and the label "75ms". Ping 0 shows
                        // "Measuring..." instead.
                        if (server.ping > 0) {
                            // Signal bars for the latency: three under 50 ms, two under 100 ms, otherwise one
                            val bars = when {
                                server.ping == 0 -> 0
                                server.ping < 50 -> 3
                                server.ping < 100 -> 2
                                else -> 1
                            }
                            // getPingColor gets the same ping here and for the label, so the bars
                            // and the text take one color.
                            SignalStrengthIndicator(bars, getPingColor(server.ping))

                            Spacer(Modifier.width(8.dp))

                            Text(
                                text = "${server.ping}ms",
                                color = getPingColor(server.ping),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                                style = MaterialTheme.typography.bodySmall
                            )
                        } else {
                            Text(
                                text = "Measuring...",
                                color = getSecondaryTextColor(),
                                fontSize = 11.sp,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                    // load follows the same rule as ping. Load 42 shows "Load: 42%" in
                    // getLoadColor(42), and 0 or below shows the measuring text in the secondary
                    // color.
                    Spacer(Modifier.height(4.dp))
                    val load = server.load
                    Text(
                        text = if (load > 0) "Load: ${load}%" else "Load: Measuring...",
                        color = if (load > 0) getLoadColor(load) else getSecondaryTextColor(),
                        fontSize = 11.sp,
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                // The icon is a third child of the SpaceBetween row, after a 16dp gap. The
                // selected flag is fixed per instance, so a change in selection needs a new
                // instance.
                if (selected) {
                    Spacer(Modifier.width(16.dp))
                    Icon(
                        imageVector = Icons.Default.CheckCircle,
                        contentDescription = "Selected",
                        modifier = Modifier.size(24.dp),
                        tint = iconTint
                    )
                }
            }
        }
    }
}
