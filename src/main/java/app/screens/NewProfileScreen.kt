package app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.ThemeColors
import app.vpn2.ConnectionHistoryStore
import app.vpn2.DesktopAuthManager
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The profile page: the signed-in user (DesktopAuthManager) and the connection timeline kept by
 * ConnectionHistoryStore, newest first.
 */
@Composable
fun CurrentlyProfileScreen(isDark: Boolean, onThemeToggle: () -> Unit, onSettings: () -> Unit = {}) {
    val context = LocalContext.current
    val user = DesktopAuthManager.getInstance().user.collectAsState().value
    val history = remember { ConnectionHistoryStore(context).getHistory().sortedByDescending { it.startTime } }
    val textColor = ThemeColors.getPrimaryTextColor(isDark)
    val dateFormat = remember { SimpleDateFormat("MMM dd, yyyy • HH:mm", Locale.getDefault()) }
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(ThemeColors.getGradientBackground(isDark)).padding(horizontal = 24.dp),
        contentPadding = PaddingValues(bottom = 40.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            Spacer(Modifier.height(40.dp))
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onSettings, modifier = Modifier.size(44.dp)) { ProfileBackIconLambda(isDark)() }
                    Text("Profile", color = textColor, fontSize = 24.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 8.dp))
                }
                SettingsComponents.showThemeToggleButton(isDark, onThemeToggle, Modifier.padding(end = 8.dp))
            }
        }
        item {
            SettingsComponents.showStyledCard(Modifier.fillMaxWidth(), isDark) {
                Column(Modifier.padding(20.dp)) {
                    AppDataLoader.showDetailRowDefault("Name", user?.fullName ?: "—", Icons.Default.Person, isDark)
                    AppDataLoader.showDetailRowDefault("Email", user?.email ?: "—", Icons.Default.Email, isDark)
                }
            }
        }
        item {
            Text("Connection history", color = textColor, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 16.dp))
        }
        if (history.isEmpty()) {
            item { Text("No connections yet", color = ThemeColors.getSecondaryTextColor(isDark)) }
        }
        items(history.size) { index ->
            val session = history[index]
            SettingsComponents.showStyledCard(Modifier.fillMaxWidth(), isDark) {
                Column(Modifier.padding(16.dp)) {
                    AppDataLoader.showDetailRowDefault("Server", session.serverName, Icons.Default.Public, isDark)
                    AppDataLoader.showDetailRowDefault("Start Time", dateFormat.format(session.startTime), Icons.Default.Schedule, isDark)
                    AppDataLoader.showDetailRowDefault("Data", AppDataLoader.formatBytes(session.dataTransferred), Icons.Default.Schedule, isDark)
                }
            }
        }
    }
}

/** The profile composables Java calls statically. */
object ProfileScreens {
    @JvmStatic
    @Composable
    fun CurrentlyProfileScreen(isDark: Boolean, onThemeToggle: () -> Unit, onSettings: () -> Unit = {}) {
        app.screens.CurrentlyProfileScreen(isDark, onThemeToggle, onSettings)
    }
}
