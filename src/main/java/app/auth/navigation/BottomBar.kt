/*
 * Draws the main screen's three-tab Material 3 navigation bar. The caller owns the selected index
 * and receives taps through onTabSelected, so the bar holds no state of its own. A tab is
 * highlighted only when its position equals selectedIndex, so an index outside 0..2 highlights
 * none.
 */
package app.auth.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R

/** The main screen's tab bar: Home (0), the AI threat analyzer (1) and Settings (2). */
@Composable
fun BottomBar(selectedIndex: Int, onTabSelected: (Int) -> Unit) {
    // The list order sets each tab's index. Moving a pair changes which number onTabSelected
    // reports for that tab and which selectedIndex value lights it.
    val items = listOf(
        R.string.tab_home to Icons.Filled.Home,
        R.string.tab_analyzer to Icons.Filled.Security,
        R.string.tab_settings to Icons.Filled.Settings,
    )
    NavigationBar {
        items.forEachIndexed { index, (label, icon) ->
            NavigationBarItem(
                selected = index == selectedIndex,
                onClick = { onTabSelected(index) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(stringResource(label)) },
                // The default selected label takes `secondary`, which the dark scheme shares with its surfaces.
                colors = NavigationBarItemDefaults.colors(selectedTextColor = MaterialTheme.colorScheme.onSurface),
            )
        }
    }
}
