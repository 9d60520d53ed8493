/*
 * Renders a collapsible panel that explains why a page was blocked. A header row holds a title and
 * a chevron, and a description for the given category appears below it only while the caller-owned
 * expanded state is true. The composable only reads expanded.value and never changes it. Whoever
 * holds the MutableState must toggle it, and each change recomposes this panel.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The category is compared exactly and case-sensitively against fixed keys, so "Ads" or "ads "
 * would not match "ads" and would show the generic text. The panel can only react to toggles
 * because expanded is read during composition.
 */
@Composable
fun ColumnScope.BlockReasonContent(category: String, expanded: MutableState<Boolean>) {
    // The 16dp padding applies on every side, and children stack from the top with left alignment.
    // The header row and the reason text therefore share the same left edge.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The colours are fixed to white instead of coming from the theme, so the header is
            // only readable on a dark surface.
            Text(
                text = "Why was this blocked?",
                style = MaterialTheme.typography.titleSmall,
                color = Color.White,
                fontWeight = FontWeight.Medium
            )
            // The chevron mirrors the state, showing ExpandLess while the panel is open and
            // ExpandMore while it is closed. It has no click handler and no spoken label of its
            // own.
            Icon(
                imageVector = if (expanded.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                contentDescription = null,
                tint = Color.White.copy(alpha = 0.7f),
                modifier = Modifier.size(20.dp)
            )
        }
        
        // When the panel is collapsed, nothing below the header is composed and the reason text is
        // never built.
        if (expanded.value) {
            // This 12dp gap exists only in the expanded layout, so a collapsed panel is just the
            // padded header.
            Spacer(modifier = Modifier.height(12.dp))
            
            // Several keys carry near-identical text. For example, "malware_phishing" repeats the
            // "malware" bullets and adds a fake-login line and a longer closing sentence. Any
            // value not listed falls to the else message, which points to a Report Issue button
            // above. Bullets are separated by embedded newlines, so the Text renders each one on
            // its own line.
            val reasonText = when (category) {
                "ads" -> "Ad blocking includes:\n• Banner advertisements\n• Pop-up windows\n• Tracking pixels and scripts\n• Sponsored content\n\nThis improves browsing speed and privacy by reducing unwanted content."
                "adult_content_oisd" -> "Adult content includes:\n• Pornographic websites\n• Adult entertainment platforms\n• Explicit content and media\n• NSFW websites\n\nThis filtering helps maintain appropriate content access for all users."
                "malware" -> "Malicious content includes:\n• Websites known to distribute viruses\n• Phishing and scam sites\n• Malicious downloads\n• Suspicious or hacked websites\n\nThis protection helps keep your device and data safe."
                "advertising_tracking" -> "Advertising and tracking content includes:\n• Banner advertisements\n• Pop-up windows\n• Tracking pixels and scripts\n• Analytics and metrics domains\n• Third-party advertising networks\n\nThis blocking improves browsing speed and protects your privacy by preventing unwanted tracking."
                "gambling_oisd" -> "Gambling content includes:\n• Online casinos and betting sites\n• Lottery and gambling platforms\n• Poker and card game sites\n• Sports betting websites\n\nThis blocking helps prevent financial risks and promotes responsible online behavior."
                "piracy_streaming" -> "Piracy and streaming content includes:\n• Torrent websites\n• Unauthorized streaming sites\n• Piracy platforms\n• Illegal download services\n• Cracked software sites\n\nThis blocking prevents access to potentially illegal or harmful content."
                "adult_content" -> "Adult content includes:\n• Pornographic websites\n• Dating and hookup sites\n• Adult entertainment platforms\n• Explicit content and media\n\nThis filtering helps maintain appropriate content access."
                "cryptocurrency" -> "Cryptocurrency content includes:\n• Crypto mining websites\n• Wallet and exchange domains\n• NFT marketplaces\n• DeFi platforms\n• Blockchain-related services\n\nThis blocking protects against potentially risky cryptocurrency services."
                "dating_sites" -> "Dating and hookup content includes:\n• Online dating platforms\n• Adult dating sites\n• Hookup applications\n• Matchmaking services\n\nThis filtering helps maintain appropriate content access."
                "malware_phishing" -> "Malicious content includes:\n• Websites known to distribute viruses\n• Phishing and scam sites\n• Malicious downloads\n• Suspicious or hacked websites\n• Fake login pages\n\nThis protection helps keep your device and data safe from cyber threats."
                "social_media_tracking" -> "Social media tracking includes:\n• Analytics and metrics domains\n• Third-party tracking pixels\n• Advertising networks used by social platforms\n• Cross-site tracking scripts\n\nThis blocking enhances your privacy when using social media platforms."
                "gambling" -> "Gambling content includes:\n• Online casinos and betting sites\n• Lottery and gambling platforms\n• Sports betting websites\n• Poker and card game sites\n\nThis blocking helps prevent financial risks and promotes responsible online behavior."
                "oisd_blocked" -> "OISD (Open Internet Service Definition) blocklists provide comprehensive protection by blocking:\n• Known malicious domains\n• Tracking and analytics domains\n• Advertising networks\n• Potentially harmful websites\n\nThese blocklists are maintained by a community of privacy enthusiasts and are regularly updated to provide the latest protection."
                "family_mode" -> "Family Mode helps create a safe online environment by blocking:\n• Adult and inappropriate content\n• Gambling and betting websites\n• Violent or harmful content\n\nSocial media platforms are allowed, but please use them responsibly and be cautious of the content you engage with.\n\nYou can disable Family Mode in Settings > Security Settings if needed."
                else -> "This content was blocked based on your current security settings.\nThe blocking decision is made automatically to protect your privacy and security.\nIf you believe this is an error, please use the Report Issue button above."
            }
            
            // A 20sp line height spaces out the newline-separated bullets. Alpha 0.8 makes the
            // body slightly dimmer than the full-white header title.
            Text(
                text = reasonText,
                style = MaterialTheme.typography.bodySmall,
                color = Color.White.copy(alpha = 0.8f),
                lineHeight = 20.sp
            )
        }
    }
}
