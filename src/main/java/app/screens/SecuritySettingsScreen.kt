/*
 * Holds the state of four security switches, seeded from filterSettings, and hands them to
 * SecuritySettingsContent inside VPNTheme. Whenever a switch value changes, and once on first
 * composition, an effect builds a new FilterSettings and reports it through
 * onSecurityOptionsChanged. While the VPN reports Connected, the effect also passes the settings
 * to onReconnectWithNewOptions.
 */
package app.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.settings.FilterSettings
import app.tunnel.ConnectionState
import app.tunnel.VpnConnection
import app.ui.theme.VPNTheme

@Composable
fun SecuritySettingsScreen(
    onBackClick: () -> Unit,
    darkTheme: Boolean,
    onThemeToggle: () -> Unit,
    onSecurityOptionsChanged: (FilterSettings) -> Unit,
    onReconnectWithNewOptions: (FilterSettings) -> Unit,
    filterSettings: FilterSettings = FilterSettings()
) {
    // Security state - initialized from the given settings
    val unsafeWebsitesListSwitchState = remember { mutableStateOf(filterSettings.blocklist) }
    val unsafeCertificatesSwitchState = remember { mutableStateOf(filterSettings.unsafeCertificates) }
    val unencryptedTrafficSwitchState = remember { mutableStateOf(filterSettings.unencryptedTraffic) }
    val sslTlsEnforcementSwitchState = remember { mutableStateOf(filterSettings.sslTlsEnforcement) }

    val isSaving = remember { mutableStateOf(false) }

    val context = LocalContext.current
    // If getInstance throws, vpnConnection stays null for the rest of this composition, because
    // remember does not run its block again.
    val vpnConnection = remember {
        try {
            VpnConnection.getInstance(context)
        } catch (e: Exception) {
            e.message
            null
        }
    }

    // Without a connection the state is a fixed Disconnected, so isVpnConnected stays false and no
    // reconnect is ever requested.
    val vpnConnectionState = vpnConnection?.publicState?.collectAsState(initial = ConnectionState.Disconnected)
        ?: remember { mutableStateOf<ConnectionState>(ConnectionState.Disconnected) }
    // This is not a LaunchedEffect key, so the effect sees the value from the composition that
    // launched it. A change in VPN state alone therefore never triggers a reconnect; only a switch
    // change does.
    val isVpnConnected = vpnConnectionState.value == ConnectionState.Connected

    // Report every change of the switches; reconnect when the VPN is up
    LaunchedEffect(
        unsafeWebsitesListSwitchState.value,
        unsafeCertificatesSwitchState.value,
        unencryptedTrafficSwitchState.value,
        sslTlsEnforcementSwitchState.value
    ) {
        // Create updated settings object
        val updatedSettings = FilterSettings(
            blocklist = unsafeWebsitesListSwitchState.value,
            unsafeCertificates = unsafeCertificatesSwitchState.value,
            unencryptedTraffic = unencryptedTrafficSwitchState.value,
            sslTlsEnforcement = sslTlsEnforcementSwitchState.value
        )

        // Report the updated settings
        onSecurityOptionsChanged(updatedSettings)

        // If VPN is connected, reconnect with new settings
        if (isVpnConnected) {
            isSaving.value = true
            onReconnectWithNewOptions(updatedSettings)
            isSaving.value = false
        }
    }

    // Background and content colors switch between a dark pair and a light pair according to
    // darkTheme.
    val backgroundColor = Color(if (darkTheme) 0xFF090909 else 0xFFFAFAF8)
    val contentColor = Color(if (darkTheme) 0xFFFFFFFF else 0xFF4C4E4F)

    VPNTheme {
        // The four switch states go to SecuritySettingsContent as MutableState, so a toggle made
        // there changes the effect keys above and relaunches the effect.
        SecuritySettingsContent(
            backgroundColor = backgroundColor,
            darkTheme = darkTheme,
            onThemeToggle = onThemeToggle,
            onBackClick = onBackClick,
            contentColor = contentColor,
            context = context,
            firstSwitchState = unsafeWebsitesListSwitchState,
            secondSwitchState = unsafeCertificatesSwitchState,
            thirdSwitchState = unencryptedTrafficSwitchState,
            fourthSwitchState = sslTlsEnforcementSwitchState
        )
    }
}
