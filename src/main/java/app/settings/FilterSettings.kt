package app.settings

/**
 * The user's filtering choices, as the home screen (ad block / malware / family mode, analysis),
 * the security screen (blocklist, certificates, unencrypted traffic, SSL/TLS) and the connect code
 * read them. Positional order follows the callers: `FilterSettings(adBlock, malware, family)` and
 * `FilterSettings(adBlockEnabled=, malwareBlockEnabled=, familyModeEnabled=, hasCompletedAnalysis)`.
 */
data class FilterSettings(
    val adBlockEnabled: Boolean = false,
    val malwareBlockEnabled: Boolean = false,
    val familyModeEnabled: Boolean = false,
    val hasCompletedAnalysis: Boolean = false,
    val blocklist: Boolean = false,
    val unsafeCertificates: Boolean = false,
    val unencryptedTraffic: Boolean = false,
    val sslTlsEnforcement: Boolean = false,
    val dnsLeakProtectionEnabled: Boolean = false
) {
    /** Names the connect and blocklist code use for the same switches. */
    val blockAds: Boolean get() = adBlockEnabled
    val blockMalware: Boolean get() = malwareBlockEnabled
    val antiMalwareEnabled: Boolean get() = malwareBlockEnabled
    val malwareProtectionEnabled: Boolean get() = malwareBlockEnabled

    /** True when any DNS filter is on (the same test the home screen makes before starting the blocklist). */
    val enabled: Boolean get() = adBlockEnabled || malwareBlockEnabled || familyModeEnabled

    /** The security screen's unsafe-websites blocklist is what the connect code calls tracker blocking. */
    val blockTrackers: Boolean get() = blocklist
}
