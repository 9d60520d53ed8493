/*
 * Groups the speed test's default settings: server hosts and port, test durations, ping attempts,
 * stream counts, chunk sizes, data limits, timeouts and rate limits. Getters at the end expose
 * some of these under other names.
 */
package vpn

/**
 * Speed test configuration settings
 */
data class SpeedTestSettings(
    val primaryBaseUrl: String = "speed1.vpnprovider.example",
    val fallbackBaseUrl: String = "speed1.vpnprovider.example",
    /** TCP port of the speed-test server (ServerRegistry takes it from its setting). */
    val port: Int = 5201,
    val serverName: String = "Speed Test Server",
    val testDurationDownload: Int = 21,
    val testDurationUpload: Int = 21,
    val pingAttempts: Int = 10,
    val downloadStreams: Int = 8,
    val uploadStreams: Int = 8,
    val downloadChunkSize: Int = 65536,
    val uploadChunkSize: Int = 32768,
    val mobileDataLimit: Int = 50,
    val wifiDataLimit: Int = 200,
    val connectTimeout: Int = 5,
    val readTimeout: Int = 15,
    val writeTimeout: Int = 15,
    val overallTimeout: Int = 60,
    val rateLimitCooldown: Int = 30,
    val maxTestsPerMinute: Int = 5
) {
    // Names the speed-test steps read.
    val pingCount: Int get() = pingAttempts
    /**
     * chunkSize and bufferSize both read downloadChunkSize, so by default each is 65536.
     * uploadChunkSize (32768) is reached through neither.
     */
    val chunkSize: Int get() = downloadChunkSize
    val streamCount: Int get() = downloadStreams
    /**
     * uploadParallelism follows uploadStreams, while streamCount follows downloadStreams; both
     * default to 8.
     */
    val uploadParallelism: Int get() = uploadStreams
    val bufferSize: Int get() = downloadChunkSize
}
