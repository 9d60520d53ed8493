/*
 * Renders the security options page, saves each switch, and reads the saved values back.
 * SecuritySettingsContent draws a header row and a card of four switches. Each switch's callback
 * first updates the caller's MutableState, which drives the checked position, then writes the
 * boolean under its own key in the private "vpn_security_prefs" file. loadSecuritySettings reads
 * those four keys into a FilterSettings, so the key strings in both functions must stay identical.
 * The initial switch positions come only from the states the caller passes in, because this
 * composable never reads the preferences.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import app.settings.FilterSettings
import com.valtavo.ralnora.R

/**
 * Body of the security options: header (back, title, theme toggle) and the four switches. Each
 * switch writes its state, which SecuritySettingsScreen reports, and is stored in
 * `vpn_security_prefs`.
 */
@Composable
fun SecuritySettingsContent(
    backgroundColor: Color,
    darkTheme: Boolean,
    onThemeToggle: () -> Unit,
    onBackClick: () -> Unit,
    contentColor: Color,
    context: Context,
    firstSwitchState: MutableState<Boolean>,
    secondSwitchState: MutableState<Boolean>,
    thirdSwitchState: MutableState<Boolean>,
    fourthSwitchState: MutableState<Boolean>
) {
    // Looked up again on each recomposition. The file name must match the one loadSecuritySettings
    // opens, or the saved switches would never be read back.
    val prefs = context.getSharedPreferences("vpn_security_prefs", Context.MODE_PRIVATE)
    // Builds a fresh callback for each switch. The state is set first so the switch moves at once,
    // then edit{} (apply by default, so the write is asynchronous) stores the value. A key
    // repeated across two switches would make them share one stored value.
    fun switch(state: MutableState<Boolean>, key: String): (Boolean) -> Unit = { checked ->
        state.value = checked
        prefs.edit { putBoolean(key, checked) }
    }
    // verticalScroll is last in the chain, so the background and the 24 dp side padding stay fixed
    // while the content inside them scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .padding(horizontal = 24.dp)
            .verticalScroll(rememberScrollState())
    ) {
        Spacer(Modifier.height(40.dp))
        // SpaceBetween pushes the back-and-title group to the start and the theme toggle to the
        // end.
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBackClick, modifier = Modifier.size(44.dp)) {
                    SecurityBackIconContent(contentColor)()
                }
                Text(
                    context.getString(R.string.security_title),
                    color = contentColor,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 8.dp)
                )
            }
            SettingsComponents.showThemeToggleButton(darkTheme, onThemeToggle, Modifier.padding(end = 8.dp))
        }
        // darkTheme picks the card's container colour.
        SettingsComponents.showStyledCard(Modifier.fillMaxWidth(), darkTheme) {
            Column(Modifier.padding(20.dp)) {
                // The state's current value is passed as checked. darkTheme goes into
                // showSecurityOption's enabled parameter, where it only picks the text tint.
                SettingsComponents.showSecurityOption(
                    "Block unsafe websites",
                    context.getString(R.string.security_sub),
                    darkTheme,
                    switch(firstSwitchState, "blocklist_enabled"),
                    firstSwitchState.value
                )
                // Dividers sit only between options, so four options get three, each at 15% of the
                // content colour.
                HorizontalDivider(color = contentColor.copy(alpha = 0.15f))
                SettingsComponents.showSecurityOption(
                    context.getString(R.string.enable_unsafe_certificate_checking),
                    context.getString(R.string.enable_unsafe_certificate_checking_hint),
                    darkTheme,
                    switch(secondSwitchState, "unsafe_certificates_enabled"),
                    secondSwitchState.value
                )
                HorizontalDivider(color = contentColor.copy(alpha = 0.15f))
                SettingsComponents.showSecurityOption(
                    "Warn on unencrypted traffic",
                    "Flag connections that send data without encryption",
                    darkTheme,
                    switch(thirdSwitchState, "unencrypted_traffic_enabled"),
                    thirdSwitchState.value
                )
                HorizontalDivider(color = contentColor.copy(alpha = 0.15f))
                SettingsComponents.showSecurityOption(
                    "Enforce SSL/TLS",
                    "Require secure connections where possible",
                    darkTheme,
                    switch(fourthSwitchState, "ssl_tls_enforcement_enabled"),
                    fourthSwitchState.value
                )
            }
        }
        // Trailing space so the card's bottom edge and shadow clear the end of the scroll range.
        Spacer(Modifier.height(24.dp))
    }
}

/** The four security switches as stored by SecuritySettingsContent (all off when never set). */
fun loadSecuritySettings(context: Context): FilterSettings {
    val prefs = context.getSharedPreferences("vpn_security_prefs", Context.MODE_PRIVATE)
    // Missing keys read as false, so before any switch has been touched all four settings come
    // back off.
    return FilterSettings(
        blocklist = prefs.getBoolean("blocklist_enabled", false),
        unsafeCertificates = prefs.getBoolean("unsafe_certificates_enabled", false),
        unencryptedTraffic = prefs.getBoolean("unencrypted_traffic_enabled", false),
        sslTlsEnforcement = prefs.getBoolean("ssl_tls_enforcement_enabled", false)
    )
}
