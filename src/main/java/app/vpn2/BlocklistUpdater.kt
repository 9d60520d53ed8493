package app.vpn2

import android.content.Context
import app.settings.FilterSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Manages DNS blocklist fetching and updates.
 * Supports multiple blocklist sources (OISD).
 */
class BlocklistUpdater(context: Context) {

    private val updateScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @JvmField val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    var domains: MutableSet<String> = mutableSetOf()
    var lastUpdateMs: Long = 0
    var updating = false
    val updateIntervalMs: Long = 24 * 60 * 60 * 1000 // 24 hours
    var options: FilterSettings = FilterSettings()

    // The names the settings screen uses for the options and the running flag.
    var filterSettings: FilterSettings
        get() = options
        set(value) { options = value }
    val isRunning: Boolean get() = updating

    companion object {
        private val oisdUrls = listOf(
            "https://big.oisd.nl/domainswild",
            "https://big.oisd.nl/domainswild2",
            "https://small.oisd.nl/domains",
            "https://nsfw.oisd.nl/domains"
        )

        /**
         * The OISD lists, fetched through the one API base URL (vpn.ApiConfig) as
         * <base>/oisd/<host>/<path>, e.g. <base>/oisd/big.oisd.nl/domainswild.
         */
        val blocklistUrls: List<String>
            get() = oisdUrls.map { url ->
                vpn.ApiConfig.getBaseUrl().trimEnd('/') + "/oisd/" + url.removePrefix("https://")
            }

        // Casino/gambling domains
        val casinoDomains: Set<String> = setOf(
            "bet365.com", "williamhill.com", "pokerstars.com", "888.com",
            "bwin.com", "ladbrokes.com", "coral.co.uk", "skybet.com",
            "betfair.com", "unibet.com", "bet-at-home.com", "interwetten.com",
            "casino.com", "slotomania.com", "zynga.com", "doubleucasino.com",
            "jackpotjoy.com", "vegas.com", "royalvegas.com", "spinpalace.com",
            "casinoclub.com", "casinoeuro.com", "luckynugget.com", "allstarslots.com",
            "slotland.com", "casinoaction.com", "supercasino.com",
            "karamba.com", "hellcase.com"
        )

        // Adult/NSFW domains
        val adultDomains: Set<String> = setOf(
            "pornhub.com", "xvideos.com", "xhamster.com", "redtube.com",
            "youporn.com", "tube8.com", "spankingtube.com", "keezmovies.com",
            "extremetube.com", "wetpussy.com", "wetplace.com", "wetandpuffy.com",
            "adultfriendfinder.com", "ashleymadison.com", "tinder.com",
            "bumble.com", "okcupid.com", "match.com", "eharmony.com",
            "plentyoffish.com", "onlyfans.com", "manyvids.com",
            "justforfans.com", "fansly.com"
        )

        // Social media domains
        val socialDomains: Set<String> = setOf(
            "facebook.com", "instagram.com", "twitter.com", "tiktok.com",
            "snapchat.com", "whatsapp.com", "telegram.org", "discord.com",
            "reddit.com", "pinterest.com", "linkedin.com", "tumblr.com"
        )

        // Known phishing domains
        val phishingDomains: Set<String> = setOf(
            "fake-bank-login.com", "secure-update.com", "free-download-malware.com"
        )
    }

    /**
     * Refresh domains from blocklist sources.
     */
    suspend fun refreshDomains(): Boolean {
        try {
            val now = System.currentTimeMillis()
            // Skips the network while the last successful fetch is under 24 hours old, but only if
            // that fetch produced at least one domain.
            if (now - lastUpdateMs < updateIntervalMs && domains.isNotEmpty()) {
                return true
            }

            val fetched = mutableSetOf<String>()
            // Sources are fetched one after another, and their domains are merged into a single
            // set, so a domain listed by several sources appears once.
            for (url in blocklistUrls) {
                try {
                    val result = withContext(Dispatchers.IO) { fetchDomainsFrom(url) }
                    fetched.addAll(result)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // A failing source is skipped; the others are still fetched
                }
            }

            // The old set and timestamp are replaced only when at least one source returned
            // domains. If every source fails, the previous list is kept and the next call retries
            // straight away.
            if (fetched.isNotEmpty()) {
                domains = fetched
                lastUpdateMs = now
                return true
            }
            // Returns true when an older list is still available, even though this refresh fetched
            // nothing.
            return domains.isNotEmpty()
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Parse domains from blocklist content.
     */
    fun parseDomains(text: String): Set<String> {
        return text.lines()
            .mapNotNull { line ->
                val trimmed = line.trim()
                // Blank lines and lines starting with "#" or "//" are treated as comments.
                if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("//")) {
                    return@mapNotNull null
                }

                var domain = trimmed
                // Adblock-style rules are unwrapped, for example "||ads.example.com^" becomes
                // "ads.example.com".
                if (domain.startsWith("||") && domain.endsWith("^")) {
                    domain = domain.removePrefix("||").removeSuffix("^")
                } else if (domain.contains(" ")) {
                    // Otherwise only the first whitespace-separated token is kept, so "example.com
                    // # note" becomes "example.com".
                    domain = domain.split(Regex("\\s+")).first()
                }

                domain = domain.lowercase().trim()
                // A full name may be at most 253 characters. The regex also requires each label to
                // be 1 to 63 alphanumeric or hyphen characters, with no hyphen at either end.
                if (domain.isNotEmpty() && domain.length <= 253) {
                    domain.takeIf { it.matches(Regex("^[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$")) }
                } else null
            }
            .toSet()
    }

    /**
     * Downloads one list and returns its parsed domains (BlocklistDownload).
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchDomainsFrom(url: String): Set<String> = withContext(Dispatchers.IO) {
        BlocklistDownload(url, this@BlocklistUpdater, null).invoke(this, null) as Set<String>
    }

    /** Refreshes the lists now (kept for 24 hours once fetched). */
    suspend fun refresh(): Boolean = refreshDomains()

    /**
     * Refreshes the lists while running with these options, then waits for the cache to expire.
     */
    suspend fun executeUpdateLoop(options: FilterSettings) {
        this.options = options
        while (updating && updateScope.isActive) {
            refreshDomains()
            delay(updateIntervalMs)
        }
    }

    /** The tunnel went down: the update loop stops. */
    fun notifyDisconnect() = stop()

    /**
     * Start automatic updates.
     */
    fun start(options: FilterSettings) {
        // The flag stops a second call from launching a second update loop.
        if (updating) return
        this.options = options
        updating = true
        updateScope.launch { executeUpdateLoop(options) }
    }

    /**
     * Stop automatic updates.
     */
    fun stop() {
        if (!updating) return
        updating = false
        // Children only, so a later start() can launch again in the same scope.
        updateScope.coroutineContext.cancelChildren()
    }
}
