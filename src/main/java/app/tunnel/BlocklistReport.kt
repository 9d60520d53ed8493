/*
 * After a three-second pause, prints a one-off status summary of the DNS filtering middleware held
 * by a RealVPNManager. It then classifies three fixed sample domains against the active filters
 * and prints each verdict. Counts come from the middleware's loaded domain set and from the static
 * casino, adult and phishing lists in BlocklistUpdater. Each check yields a pair of a blocked flag
 * and a reason string. The first matching branch wins, so family-mode lists are checked before
 * anti-malware ones.
 */
package app.tunnel

import app.vpn2.BlocklistUpdater
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * Holds no state of its own and reads everything from manager.middlewareApi on each call.
 */
class BlocklistReport(private val manager: RealVPNManager) {
    suspend fun report() {
        delay(3000)
        val dnsServer = manager.middlewareApi
        // The total counts only when family mode is on, else it is 0; for example, 100 casino, 50
        // adult and 1000 loaded domains give 1150. cacheDurationHours uses integer division, so a
        // 90-minute interval reports 1.
        val status = mapOf("isRunning" to dnsServer.updating, "port" to 53, "familyModeEnabled" to dnsServer.options.familyModeEnabled, "antiMalwareEnabled" to dnsServer.options.antiMalwareEnabled, "adBlockEnabled" to dnsServer.options.adBlockEnabled, "oisdDomainsLoaded" to dnsServer.domains.size, "staticGamblingDomains" to BlocklistUpdater.casinoDomains.size, "staticAdultDomains" to BlocklistUpdater.adultDomains.size, "totalBlockedDomains" to (if (dnsServer.options.familyModeEnabled) BlocklistUpdater.casinoDomains.size + BlocklistUpdater.adultDomains.size + dnsServer.domains.size else 0), "lastOisdUpdate" to dnsServer.lastUpdateMs, "oisdBlocklistUrls" to BlocklistUpdater.blocklistUrls, "cacheDurationHours" to (dnsServer.updateIntervalMs / (60 * 60 * 1000 ) ) )

        val statusString = status.entries.joinToString(", ") { (key, value) -> "$key: $value" }
        var message = "Status: $statusString"
        // Appends up to five loaded domains, or fewer if the set holds fewer, so an empty set adds
        // nothing.
        for (domain in dnsServer.domains.take(5)) {
            message += "  - $domain"
        }
        println(message)

        // Check a few sample domains against the active filters
        val testDomains = listOf("doubleclick.net", "googlesyndication.com", "facebook.com/tr")
        for (domain in testDomains) {
            // Lowercases the name and strips all trailing dots, so "Example.NET." becomes
            // "example.net".
            val normalizedDomain = domain.lowercase(Locale.ROOT).trimEnd('.')
            // While the updating flag is false, every sample is reported unblocked with an empty
            // reason and no filter is consulted.
            val isBlocked = if (!dnsServer.updating) {
                false to ""
            } else {
                val domain = normalizedDomain.lowercase(Locale.ROOT).trimEnd('.')
                when {
                    // The static lists match by substring rather than by exact name or subdomain;
                    // for example, an entry "bet" would match "alphabet.com".
                    dnsServer.options.familyModeEnabled && BlocklistUpdater.casinoDomains.any { domain.contains(it) } -> true to "gambling"
                    dnsServer.options.familyModeEnabled && BlocklistUpdater.adultDomains.any { domain.contains(it) } -> true to "adult_content"
                    // Unlike the static lists, the loaded set needs an exact match of the whole
                    // normalized name.
                    dnsServer.options.familyModeEnabled && dnsServer.domains.contains(domain) -> {
                        // Picks a reason label by keyword, testing the groups in order and
                        // stopping at the first hit. For example, "facebook-analytics.com" gets
                        // advertising_tracking because "analytics" is tested before the social
                        // group.
                        val reason = when {
                            domain.lowercase(Locale.ROOT).let { d ->
                                d.contains("ads") || d.contains("advertising") || d.contains("adserver") || d.contains("doubleclick") ||
                                d.contains("googlesyndication") || d.contains("amazon-adsystem") || d.contains("facebook.com/tr") ||
                                d.contains("googletagmanager") || d.contains("analytics") || d.contains("tracking") ||
                                d.contains("pixel") || d.contains("beacon") || d.contains("metrics") || d.contains("telemetry")
                            } -> "advertising_tracking"
                            domain.lowercase(Locale.ROOT).let { d ->
                                d.contains("facebook") || d.contains("instagram") || d.contains("twitter") || d.contains("linkedin") ||
                                d.contains("pinterest") || d.contains("snapchat") || d.contains("tiktok") || d.contains("whatsapp") ||
                                d.contains("telegram") || d.contains("discord")
                            } -> "social_media_tracking"
                            domain.lowercase(Locale.ROOT).let { d ->
                                d.contains("malware") || d.contains("virus") || d.contains("trojan") || d.contains("ransomware") ||
                                d.contains("exploit") || d.contains("hack") || d.contains("phish") || d.contains("scam") ||
                                d.contains("fake") || d.contains("fraud")
                            } -> "malware_phishing"
                            domain.lowercase(Locale.ROOT).let { d ->
                                d.contains("crypto") || d.contains("bitcoin") || d.contains("ethereum") || d.contains("wallet") ||
                                d.contains("mining") || d.contains("coin") || d.contains("blockchain") || d.contains("nft") ||
                                d.contains("defi")
                            } -> "cryptocurrency"
                            domain.lowercase(Locale.ROOT).let { d ->
                                d.contains("porn") || d.contains("sex") || d.contains("adult") || d.contains("nsfw") ||
                                d.contains("xxx") || d.contains("erotic") || d.contains("nude") || d.contains("fetish")
                            } -> "adult_content_oisd"
                            domain.lowercase(Locale.ROOT).let { d ->
                                d.contains("dating") || d.contains("hookup") || d.contains("match") || d.contains("tinder") ||
                                d.contains("bumble") || d.contains("okcupid") || d.contains("plentyoffish")
                            } -> "dating_sites"
                            domain.lowercase(Locale.ROOT).let { d ->
                                d.contains("casino") || d.contains("poker") || d.contains("betting") || d.contains("lottery") ||
                                d.contains("slots") || d.contains("roulette") || d.contains("blackjack")
                            } -> "gambling_oisd"
                            domain.lowercase(Locale.ROOT).let { d ->
                                d.contains("torrent") || d.contains("pirate") || d.contains("stream") || d.contains("download") ||
                                d.contains("warez") || d.contains("crack") || d.contains("keygen")
                            } -> "piracy_streaming"
                            else -> "oisd_blocked"
                        }
                        // Any domain in the loaded set is reported blocked, whether or not a
                        // keyword matched; the label only says why.
                        true to reason
                    }
                    // Anti-malware domains
                    dnsServer.options.antiMalwareEnabled -> {
                        // Reached only when no family-mode branch matched, which includes every
                        // case where family mode is off. Phishing entries also match by substring.
                        if (BlocklistUpdater.phishingDomains.any { domain.contains(it) }) {
                            true to "malware"
                        } else false to ""
                    }
                    else -> false to ""
                }
            }
            // Gathers the verdict with its context, but only isBlocked and reason are printed
            // below.
            val result = mapOf(
                "domain" to normalizedDomain,
                "isBlocked" to isBlocked.first,
                "reason" to isBlocked.second,
                "familyModeEnabled" to dnsServer.options.familyModeEnabled,
                "oisdDomainsLoaded" to dnsServer.domains.size
            )
            println("Result: ${result["isBlocked"]}, Reason: ${result["reason"]}")
        }
    }

}
