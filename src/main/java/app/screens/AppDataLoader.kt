package app.screens

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.TextButton
import androidx.compose.ui.res.stringResource
import app.R
import app.vpn.model.DeviceInfo
import app.vpn2.DesktopAuthManager
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.ThemeColors

/** Helpers of the profile pages that the timeline and profile cards call. */
object AppDataLoader {

    /** One labelled value with its icon: "Start Time  May 01, 2025 • 10:00:00". */
    @JvmStatic
    @Composable
    fun showDetailRowDefault(label: String, value: String, icon: ImageVector, isDarkTheme: Boolean) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(icon, contentDescription = null, tint = Color(0xFFFF6C36), modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(8.dp))
            Text(label, color = ThemeColors.getSecondaryTextColor(isDarkTheme), fontSize = 13.sp, modifier = Modifier.weight(1f))
            Text(value, color = ThemeColors.getPrimaryTextColor(isDarkTheme), fontSize = 13.sp, fontWeight = FontWeight.Medium)
        }
    }

    /** Same as the top-level formatBytes of the statistics page. */
    @JvmStatic
    fun formatBytes(value: Long): String = app.screens.formatBytes(value)

    /**
     * The profile card: name, email and the subscription text in the theme's colours. ProfileCardItem
     * hands in the page's dark flag (its `expanded`, filled from profileColumn's darkTheme).
     */
    @JvmStatic
    @Composable
    fun ProfileCard(user: DeviceInfo, subscriptionPrice: String?, isDarkTheme: Boolean) {
        Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
            showDetailRowDefault(stringResource(R.string.settings_profile), user.fullName, Icons.Default.Person, isDarkTheme)
            showDetailRowDefault("Email", user.email, Icons.Default.Email, isDarkTheme)
            showDetailRowDefault(stringResource(R.string.subscription_label), subscriptionPrice ?: stringResource(R.string.not_set), Icons.Default.Schedule, isDarkTheme)
        }
    }

    /** The profile's action: sign out of [user]'s account. */
    @JvmStatic
    @Composable
    fun ProfileActions(user: DeviceInfo, isDark: Boolean) {
        TextButton(onClick = { if (DesktopAuthManager.getInstance().user.value?.email == user.email) DesktopAuthManager.getInstance().clearSession() }) {
            Text(stringResource(R.string.settings_logout), color = ThemeColors.getPrimaryTextColor(isDark))
        }
    }

    /** The stored profile of the account [email], read with the application context. */
    @JvmStatic
    suspend fun fetchUserProfile(context: Context, email: String): ProfileData? =
        loadProfileFromDatabase(email, context.applicationContext)

    /** Same load under the name SuspendLoadCoroutine calls. */
    @JvmStatic
    suspend fun loadUserProfile(context: Context, email: String): ProfileData? =
        loadProfileFromDatabase(email, context.applicationContext)
}
