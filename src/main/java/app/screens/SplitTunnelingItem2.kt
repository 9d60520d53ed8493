/*
 * Renders one selectable row of the installed-app list: the icon, the app name, an optional
 * system-app tag and a checkbox. Selection state is the caller's selectedSet, a set of package
 * names. Tapping the row or the checkbox toggles this item's package in that set. Each toggle
 * stores a new set object rather than changing the old one, so every reader of the state
 * recomposes.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.map.AppIcon
import app.vpn.InstalledApp

/**
 * Split tunneling app list item
 */
@Composable
internal fun LazyItemScope.SplitTunnelingItem2(
    index: Int,
    selectedSet: MutableState<Set<String>>,
    items: State<List<InstalledApp>>,
    dark: Boolean,
    uncheckedColor: Color,
    context: Context,
    secondaryColor: Color
) {
    // index must lie within items.value, or the list lookup throws.
    val item = items.value[index]
    val selected = item.packageName in selectedSet.value
    // selected is a key so a fresh lambda is built after each flip; a stale one would keep
    // repeating the old add or remove.
    val onAppClick = remember(selectedSet, selected, item) {
        {
            // For example, with {a, b} stored and this item being b, the state becomes a new set
            // {a}. Replacing the set is what notifies Compose.
            if (selected) selectedSet.value = selectedSet.value.toMutableSet().apply { remove(item.packageName) } else selectedSet.value = selectedSet.value.toMutableSet().apply { add(item.packageName) }
        }
    }
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onAppClick)
            .padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
    ) {
        AppIcon(item.appIcon, Modifier.size(32.dp))
        Spacer(Modifier.width(16.dp))
        // weight(1f) gives the text all the leftover width, which keeps the checkbox at the row's
        // end.
        Column(Modifier.weight(1f), verticalArrangement= Arrangement.Top, horizontalAlignment= Alignment.Start) {
            // On dark, names are white, at 90% when unselected. On light, selected names are
            // near-black and unselected ones use uncheckedColor. Selected names are also SemiBold.
            Text(item.appName, color = if (dark) { if (selected) Color.White else Color.White.copy(alpha = 0.9f) } else { if (selected) Color(0xFF111827) else uncheckedColor }, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal, style= MaterialTheme.typography.bodyMedium)
            // The tag appears only for system apps; its text is resolved through the passed
            // context.
            if (item.isSystemApp) Text(context.getString(R.string.settings_system_app), color = if (dark) Color.White.copy(alpha = 0.6f) else secondaryColor, fontSize = 10.sp, style= MaterialTheme.typography.bodySmall)
        }
        // The checkbox's new checked value is ignored; it toggles from the captured selected, the
        // same as the row does.
        val onSettingClick = remember(selectedSet, selected, item) {
            { _: Boolean ->
                if (selected) selectedSet.value = selectedSet.value.toMutableSet().apply { remove(item.packageName) } else selectedSet.value = selectedSet.value.toMutableSet().apply { add(item.packageName) }
            }
        }
        // The checked colour is a fixed orange in both themes; only the unchecked border follows
        // dark.
        Checkbox(checked = selected, onCheckedChange = onSettingClick, colors = CheckboxDefaults.colors(checkedColor = Color(0xFFFF6C36), uncheckedColor = if (dark) Color.White.copy(alpha = 0.5f) else Color(0xFF9CA3AF)))
    }
}
