/*
 * STAND-IN for the product's backend services, which cannot be reached here: the REST API
 * (VPN sessions, account statistics, device status, update check + APK download), the sign-in
 * service (mobile/desktop token validation with its device limit), the OISD blocklist hosts,
 * the OSM map tile server, the TCP speed-test server (port 5201 in the app) and the VPN servers'
 * TCP port that the server list's latency probe connects to (51820 in the app's catalogue).
 *
 * It is a small working server on 127.0.0.1 (free ports), built on the JDK's
 * com.sun.net.httpserver, that does the real work from what it receives: it issues WireGuard
 * configs with fresh Curve25519 keys and keeps the sessions, keeps per-user statistics, device
 * lists and tokens, and serves only what was registered with it.
 *
 * How to use (tests and the start command, in-process):
 *   val backend = BackendStandIn.start()          // HTTP + speed-test TCP on free ports
 *   backend.useForApp()                            // vpn.ApiConfig -> backend.baseUrl (all clients)
 *   val token = backend.issueToken("user@test.example", "Test User")          // JWT, type "mobile"
 *   val desktop = backend.issueToken("user@test.example", type = "desktop")
 *   backend.setMaxDevices("user@test.example", 1)  // device limit (default 3)
 *   backend.registerDevice("user@test.example", "other-fingerprint")  // a device already signed in
 *   backend.removeDevice("user@test.example", fingerprint) // device removed from the dashboard
 *   backend.registerUpdate(42, "2.0.0", apkBytes, listOf("Fixes"))  // check-update now offers it
 *   backend.registerBlocklist("/oisd/small.oisd.nl/domains", "||ads.example^\n")
 *   backend.baseUrl            // "http://127.0.0.1:PORT" (never "localhost")
 *   backend.speedTestPort      // TCP speed-test port (protocol below)
 *   backend.serverPort         // VPN servers' probe port (accepts and closes); useForApp sets it
 *   backend.closeServerPort()  // the servers become unreachable
 *   backend.close()
 * Or BackendStandIn.startForApp() = start + useForApp + install the AndroidKeyStore stand-in.
 *
 * HTTP API (JSON; Bearer = "Authorization: Bearer <issued token>"):
 *   POST /vpn/connect {location, adBlock, antiMalware, familySafe}  Bearer -> {success, data{server_endpoint,
 *        public_key, server_public_key, private_key, internal_ip, dns, client_config, mtu, allowed_ips, preshared_key}}
 *   POST /vpn/disconnect?public_key=&location=  Bearer -> 200 {success:true} | 404 unknown session
 *   GET  /api/mobile/user/statistics  Bearer -> {success, data{statistics{total_connections, ...}}}
 *   PUT  /api/mobile/user/statistics  Bearer {total_connections?, total_seconds?, total_bytes_up?, total_bytes_down?,
 *        last_connection_at?, favorite_region?, device_count?} -> {success, data{statistics}}
 *   GET  /api/mobile/device/status  Bearer -> {success, data{isActive, deviceRemoved, lastSeenAt}} | 401 bad token | 403 removed
 *   POST /api/auth/validate-mobile-token, /api/auth/validate-desktop-token {token, deviceInfo{deviceFingerprint,...}}
 *        -> 200 {success, valid, user{id,email,fullName,emailVerified}} | 200 {success:false, code:DEVICE_LIMIT_EXCEEDED,
 *        maxDevices, currentDevices} | 401 {valid:false, error, deviceRevoked}
 *   POST /api/auth/revoke-desktop-session {token, deviceId} -> {success}
 *   GET  /api/app/check-update?appName=&versionCode=N -> {updateAvailable, latestVersionCode, ..., downloadUrl, apk_sha256_hash}
 *   GET  /downloads/<name>.apk  -> registered APK bytes (Content-Length set)
 *   GET  /oisd/big.oisd.nl/domainswild, /oisd/big.oisd.nl/domainswild2, /oisd/small.oisd.nl/domains, /oisd/nsfw.oisd.nl/domains (+ registered paths)
 *   GET  /tiles/[style/]{z}/{x}/{y}.png -> 256x256 placeholder PNG, dark grey for the `dark` style, light grey otherwise
 *
 * Speed test (TCP, one request a connection): a 16-byte big-endian header {version u8, type u8, 2 unused bytes,
 *   dataSize i32, timestamp i64}; type 1 (ping) -> the 8-byte timestamp echoed back; type 2 (download) -> random
 *   bytes until the client closes; type 3 (upload) -> reads and discards until the client closes.
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.wireguard.crypto.KeyPair
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.Deflater
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class BackendStandIn private constructor() : AutoCloseable {

    class User(val id: String, val email: String, var fullName: String, var maxDevices: Int) {
        val devices = LinkedHashMap<String, String>()          // fingerprint -> deviceName
        val removedDevices = HashSet<String>()
        var totalConnections = 0
        var totalSeconds = 0L
        var totalBytesUp = 0L
        var totalBytesDown = 0L
        var lastConnectionAt: String? = null
        var favoriteRegion: String? = null
        val createdAt: String = Instant.now().toString()
        var updatedAt: String = createdAt
    }

    class Token(val value: String, val user: User, val type: String) {
        @Volatile var device: String? = null
        @Volatile var revoked = false
    }

    class Session(val user: User, val location: String, val clientPublicKey: String, val internalIp: String)

    class Update(val versionCode: Int, val versionName: String, val apk: ByteArray, val notes: List<String>,
                 val forceUpdate: Boolean, val minSupportedVersionCode: Int?) {
        val sha256: String = hex(MessageDigest.getInstance("SHA-256").digest(apk))
    }

    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    private val speedSocket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val serverSocket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val pool = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val random = SecureRandom()

    private val users = ConcurrentHashMap<String, User>()               // by email
    private val tokens = ConcurrentHashMap<String, Token>()
    private val sessions = ConcurrentHashMap<String, Session>()         // "$publicKey|$location"
    private val serverKeys = ConcurrentHashMap<String, KeyPair>()       // by location
    private val updates = ArrayList<Update>()
    private val blocklists = ConcurrentHashMap<String, String>()
    private var nextIp = 2
    @Volatile private var closed = false
    private var usedForApp = false

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"
    val speedTestPort: Int get() = speedSocket.localPort
    val serverPort: Int get() = serverSocket.localPort
    /** Counts of speed-test connections per type (1 ping, 2 download, 3 upload). */
    val speedTestRequests = ConcurrentHashMap<Int, Int>()

    init {
        // Each list holds a few fixed sample domains, where the public OISD lists hold many
        // thousands.
        blocklists["/oisd/big.oisd.nl/domainswild"] = "# OISD big (stand-in)\n||ads.stand-in.example^\n||tracker.stand-in.example^\n"
        blocklists["/oisd/big.oisd.nl/domainswild2"] = "# OISD big 2 (stand-in)\n||metrics.stand-in.example^\n"
        blocklists["/oisd/small.oisd.nl/domains"] = "# OISD small (stand-in)\nads.stand-in.example\n// comment\npopup.stand-in.example # note\n"
        blocklists["/oisd/nsfw.oisd.nl/domains"] = "# OISD nsfw (stand-in)\nadult.stand-in.example\n"
        server.executor = pool
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                send(ex, 500, JSONObject().put("success", false).put("error", "Stand-in error: ${e.message}"))
            } finally {
                ex.close()
            }
        }
        server.start()
        pool.execute { acceptSpeedTest() }
        pool.execute { while (!closed) try { serverSocket.accept().close() } catch (_: Exception) { return@execute } }
    }

    // ---------------------------------------------------------------- test/start-command API

    /**
     * Points the app's one API setting (vpn.ApiConfig, which app.update.ApiConfig reads) at this server, and the
     * servers' probe port (vpn.ServerRegistry) at [serverPort]; their host names reach 127.0.0.1 through the JVM's
     * hosts file (-Djdk.net.hosts.file, src/test/resources/hosts). [close] sets both settings back to their defaults.
     */
    fun useForApp(): BackendStandIn {
        usedForApp = true
        vpn.ApiConfig.setBaseUrl(baseUrl)
        vpn.ServerRegistry.setServerPort(serverPort)
        System.setProperty(vpn.ApiConfig.PROPERTY, baseUrl)
        return this
    }

    fun addUser(email: String, fullName: String = "Test User", maxDevices: Int = 3): User =
        users.getOrPut(email.lowercase()) { User(UUID.randomUUID().toString(), email, fullName, maxDevices) }

    fun user(email: String): User? = users[email.lowercase()]

    fun setMaxDevices(email: String, maxDevices: Int) { addUser(email).maxDevices = maxDevices }

    /** Issues a signed JWT for the user (created if missing); type "mobile" or "desktop". */
    fun issueToken(email: String, fullName: String = "Test User", type: String = "mobile"): String {
        val user = addUser(email, fullName)
        val enc = Base64.getUrlEncoder().withoutPadding()
        val header = enc.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = enc.encodeToString(JSONObject().put("sub", user.id).put("email", user.email).put("type", type)
            .put("iat", System.currentTimeMillis() / 1000).put("jti", UUID.randomUUID().toString()).toString().toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        val sig = enc.encodeToString(mac.doFinal("$header.$payload".toByteArray()))
        val value = "$header.$payload.$sig"
        tokens[value] = Token(value, user, type)
        return value
    }

    fun revokeToken(token: String) { tokens[token]?.revoked = true }

    fun isRevoked(token: String): Boolean = tokens[token]?.revoked == true

    /** Removes a device from the user's dashboard: its tokens stop working (401/403). */
    fun removeDevice(email: String, fingerprint: String): Boolean {
        val user = user(email) ?: return false
        synchronized(user) {
            val had = user.devices.remove(fingerprint) != null
            user.removedDevices.add(fingerprint)
            tokens.values.filter { it.user === user && it.device == fingerprint }.forEach { it.revoked = true }
            return had
        }
    }

    /** Registers a device for the user as a sign-in from it would (counts toward the device limit). */
    fun registerDevice(email: String, fingerprint: String, deviceName: String = "Other device") {
        val user = addUser(email)
        synchronized(user) { user.devices[fingerprint] = deviceName; user.removedDevices.remove(fingerprint) }
    }

    fun devices(email: String): List<String> = user(email)?.let { synchronized(it) { it.devices.keys.toList() } } ?: emptyList()

    fun activeSessions(): List<Session> = sessions.values.toList()

    fun registerUpdate(versionCode: Int, versionName: String, apk: ByteArray, notes: List<String> = emptyList(),
                       forceUpdate: Boolean = false, minSupportedVersionCode: Int? = null): Update =
        Update(versionCode, versionName, apk, notes, forceUpdate, minSupportedVersionCode).also { synchronized(updates) { updates.add(it) } }

    /** Serves [text] at [path] (e.g. "/oisd/small.oisd.nl/domains"). */
    fun registerBlocklist(path: String, text: String) { blocklists[path] = text }

    fun blocklistUrls(): List<String> = blocklists.keys.sorted().map { baseUrl + it }

    fun closeServerPort() = serverSocket.close()

    override fun close() {
        closed = true
        server.stop(0)
        try { speedSocket.close() } catch (_: Exception) { }
        serverSocket.close()
        pool.shutdownNow()
        if (usedForApp) {
            vpn.ApiConfig.setBaseUrl(null)
            vpn.ServerRegistry.setServerPort(null)
            System.clearProperty(vpn.ApiConfig.PROPERTY)
        }
    }

    companion object {
        @JvmStatic
        fun start(): BackendStandIn = BackendStandIn()

        /** For the start command: start, point the app at it, install the AndroidKeyStore stand-in. */
        @JvmStatic
        fun startForApp(): BackendStandIn {
            keystore.AndroidKeyStoreStandIn.install()
            return start().useForApp()
        }

        private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
    }

    // ---------------------------------------------------------------- HTTP

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val method = ex.requestMethod
        val query = parseQuery(ex.requestURI.rawQuery)
        when {
            path == "/vpn/connect" && method == "POST" -> connect(ex)
            path == "/vpn/disconnect" && method == "POST" -> disconnect(ex, query)
            path == "/api/mobile/user/statistics" && method == "GET" -> statistics(ex, null)
            path == "/api/mobile/user/statistics" && (method == "PUT" || method == "POST") -> statistics(ex, body(ex))
            path == "/api/mobile/device/status" && method == "GET" -> deviceStatus(ex)
            path == "/api/auth/validate-mobile-token" && method == "POST" -> validate(ex, "mobile")
            path == "/api/auth/validate-desktop-token" && method == "POST" -> validate(ex, "desktop")
            path == "/api/auth/revoke-desktop-session" && method == "POST" -> revoke(ex)
            path == "/api/app/check-update" && method == "GET" -> checkUpdate(ex, query)
            path.startsWith("/downloads/") && method == "GET" -> download(ex, path)
            path.startsWith("/tiles/") && method == "GET" -> tile(ex, path)
            blocklists.containsKey(path) && method == "GET" -> sendText(ex, 200, blocklists[path]!!)
            else -> send(ex, 404, JSONObject().put("success", false).put("error", "Not found: $method $path"))
        }
    }

    private fun connect(ex: HttpExchange) {
        val token = bearer(ex) ?: return unauthorized(ex)
        val req = body(ex)
        val location = req.optString("location", "").trim()
        if (location.isEmpty()) {
            return send(ex, 400, JSONObject().put("success", false).put("error", "location is required"))
        }
        val serverKey = serverKeys.getOrPut(location) { KeyPair() }
        val client = KeyPair()
        val psk = ByteArray(32).also { random.nextBytes(it) }.let { Base64.getEncoder().encodeToString(it) }
        val ip = synchronized(this) { val n = nextIp++; "10.77.${n / 250}.${n % 250 + 2}" }
        val adBlock = req.optBoolean("adBlock"); val malware = req.optBoolean("antiMalware")
        val dns = "10.77.30." + when { adBlock && malware -> 4; malware -> 3; adBlock -> 2; else -> 1 }
        // The endpoint is a loopback port of 51820 plus the low 8 bits of the location's hash.
        // Nothing here listens for WireGuard on it, so unlike a real WireGuard peer, no handshake
        // completes with the issued keys.
        val endpoint = "127.0.0.1:${51820 + (location.hashCode() and 0xff)}"
        val config = """
            [Interface]
            PrivateKey = ${client.privateKey.toBase64()}
            Address = $ip/32
            DNS = $dns
            MTU = 1280

            [Peer]
            PublicKey = ${serverKey.publicKey.toBase64()}
            PresharedKey = $psk
            AllowedIPs = 0.0.0.0/0, ::/0
            Endpoint = $endpoint
            PersistentKeepalive = 25
        """.trimIndent() + "\n"
        sessions["${client.publicKey.toBase64()}|$location"] = Session(token.user, location, client.publicKey.toBase64(), ip)
        send(ex, 200, JSONObject().put("success", true).put("data", JSONObject()
            .put("server_endpoint", endpoint).put("public_key", client.publicKey.toBase64())
            .put("server_public_key", serverKey.publicKey.toBase64()).put("private_key", client.privateKey.toBase64())
            .put("internal_ip", ip).put("dns", dns).put("client_config", config).put("mtu", 1280)
            .put("allowed_ips", "0.0.0.0/0, ::/0").put("preshared_key", psk).put("location", location)))
    }

    private fun disconnect(ex: HttpExchange, query: Map<String, String>) {
        val token = bearer(ex) ?: return unauthorized(ex)
        val key = "${query["public_key"]}|${query["location"]}"
        val session = sessions[key]
        if (session == null || session.user !== token.user) {
            return send(ex, 404, JSONObject().put("success", false).put("error", "No active session for this key and location"))
        }
        sessions.remove(key)
        send(ex, 200, JSONObject().put("success", true).put("message", "Session ended"))
    }

    private fun statistics(ex: HttpExchange, update: JSONObject?) {
        val user = (bearer(ex) ?: return unauthorized(ex)).user
        synchronized(user) {
            if (update != null) {
                fun has(k: String) = update.has(k) && !update.isNull(k)
                if (has("total_connections")) user.totalConnections = update.getInt("total_connections")
                if (has("total_seconds")) user.totalSeconds = update.getLong("total_seconds")
                if (has("total_bytes_up")) user.totalBytesUp = update.getLong("total_bytes_up")
                if (has("total_bytes_down")) user.totalBytesDown = update.getLong("total_bytes_down")
                if (has("last_connection_at")) user.lastConnectionAt = update.getString("last_connection_at")
                if (has("favorite_region")) user.favoriteRegion = update.getString("favorite_region")
                user.updatedAt = Instant.now().toString()
            }
            val stats = JSONObject().put("total_connections", user.totalConnections).put("total_seconds", user.totalSeconds)
                .put("total_bytes_up", user.totalBytesUp).put("total_bytes_down", user.totalBytesDown)
                .putOpt("last_connection_at", user.lastConnectionAt)
                .putOpt("favorite_region", user.favoriteRegion).put("device_count", user.devices.size)
                .put("created_at", user.createdAt).put("updated_at", user.updatedAt)
            send(ex, 200, JSONObject().put("success", true).put("data", JSONObject().put("statistics", stats)))
        }
    }

    private fun deviceStatus(ex: HttpExchange) {
        val token = tokenOf(ex)
        if (token == null || token.revoked) return unauthorized(ex)
        val device = token.device
        val removed = device != null && synchronized(token.user) { device in token.user.removedDevices }
        if (removed) {
            return send(ex, 403, JSONObject().put("success", false).put("error", "Device removed").put("deviceRemoved", true))
        }
        send(ex, 200, JSONObject().put("success", true).put("message", "Device active").put("data", JSONObject()
            .put("isActive", true).put("deviceRemoved", false).put("lastSeenAt", Instant.now().toString())))
    }

    private fun validate(ex: HttpExchange, endpointType: String) {
        val req = body(ex)
        val token = tokens[req.optString("token", "")]
        val fingerprint = req.optJSONObject("deviceInfo")?.optString("deviceFingerprint", "").orEmpty()
        val deviceName = req.optJSONObject("deviceInfo")?.optString("deviceName", "").orEmpty()
        if (token == null || token.revoked) {
            val removed = token?.device?.let { d -> synchronized(token.user) { d in token.user.removedDevices } } == true
            return send(ex, 401, JSONObject().put("success", false).put("valid", false).put("code", "INVALID_TOKEN")
                .put("deviceRevoked", removed)
                .put("error", if (removed) "This device has been removed. Please sign in again." else "Token is invalid or expired"))
        }
        val user = token.user
        synchronized(user) {
            val device = if (fingerprint.isNotEmpty()) fingerprint else token.device
            if (device != null && !user.devices.containsKey(device)) {
                if (user.devices.size >= user.maxDevices) {
                    return send(ex, 200, JSONObject().put("success", false).put("valid", false).put("code", "DEVICE_LIMIT_EXCEEDED")
                        .put("error", "Device limit exceeded").put("maxDevices", user.maxDevices).put("currentDevices", user.devices.size))
                }
                user.devices[device] = deviceName
                user.removedDevices.remove(device)
            }
            token.device = device
        }
        send(ex, 200, JSONObject().put("success", true).put("valid", true).put("type", endpointType).put("user", JSONObject()
            .put("id", user.id).put("email", user.email).put("fullName", user.fullName).put("emailVerified", true)))
    }

    private fun revoke(ex: HttpExchange) {
        val req = body(ex)
        val token = tokens[req.optString("token", "").removePrefix("Bearer ")]
            ?: return send(ex, 404, JSONObject().put("success", false).put("error", "Unknown session"))
        token.revoked = true
        send(ex, 200, JSONObject().put("success", true))
    }

    private fun checkUpdate(ex: HttpExchange, query: Map<String, String>) {
        val current = query["versionCode"]?.toIntOrNull() ?: 0
        val latest = synchronized(updates) { updates.maxByOrNull { it.versionCode } }
        val json = JSONObject().put("updateAvailable", latest != null && latest.versionCode > current)
        if (latest == null || latest.versionCode <= current) {
            json.put("latestVersionCode", latest?.versionCode ?: current)
            if (latest != null) json.put("latestVersionName", latest.versionName)
            return send(ex, 200, json)
        }
        json.put("latestVersionCode", latest.versionCode).put("latestVersionName", latest.versionName)
            .put("downloadUrl", "$baseUrl/downloads/${query["appName"] ?: "app"}-${latest.versionCode}.apk")
            .put("apk_sha256_hash", latest.sha256).put("apkSizeBytes", latest.apk.size.toLong())
            .put("releaseNotes", JSONObject().put("en", JSONArray(latest.notes)))
            .put("forceUpdate", latest.forceUpdate)
            .put("minSupportedVersionCode", latest.minSupportedVersionCode ?: JSONObject.NULL)
        send(ex, 200, json)
    }

    private fun download(ex: HttpExchange, path: String) {
        val code = Regex("-(\\d+)\\.apk$").find(path)?.groupValues?.get(1)?.toIntOrNull()
        val update = synchronized(updates) { updates.lastOrNull { it.versionCode == code } }
            ?: return send(ex, 404, JSONObject().put("success", false).put("error", "No such build"))
        ex.responseHeaders.add("Content-Type", "application/vnd.android.package-archive")
        ex.sendResponseHeaders(200, update.apk.size.toLong())
        ex.responseBody.write(update.apk)
    }

    private fun tile(ex: HttpExchange, path: String) {
        val parts = path.removeSuffix(".png").split('/').filter { it.isNotEmpty() }.takeLast(3).map { it.toIntOrNull() }
        if (parts.size < 3 || parts.any { it == null }) return send(ex, 404, JSONObject().put("error", "Bad tile path"))
        val (z, x, y) = parts.map { it!! }
        if (z < 0 || z > 22 || x < 0 || y < 0 || x >= (1 shl z.coerceAtMost(30)) || y >= (1 shl z.coerceAtMost(30))) {
            return send(ex, 404, JSONObject().put("error", "Tile out of range"))
        }
        val dark = path.startsWith("/tiles/dark/")
        // Every tile is one flat grey shade, chosen by the parity of x + y so that neighbouring
        // tiles alternate between two shades, unlike the OSM tile server, whose tiles carry drawn
        // map content.
        val png = placeholderPng(if ((x + y) % 2 == 0) (if (dark) 0x2A else 0xD8) else (if (dark) 0x36 else 0xE4))
        ex.responseHeaders.add("Content-Type", "image/png")
        ex.sendResponseHeaders(200, png.size.toLong())
        ex.responseBody.write(png)
    }

    // ---------------------------------------------------------------- speed test (TCP)

    private fun acceptSpeedTest() {
        while (!closed) {
            val socket = try { speedSocket.accept() } catch (_: Exception) { return }
            pool.execute { speedTest(socket) }
        }
    }

    private fun speedTest(socket: Socket) {
        socket.use { s ->
            try {
                val input = DataInputStream(s.getInputStream())
                val header = ByteArray(16)
                input.readFully(header)
                val buf = ByteBuffer.wrap(header)
                buf.get() // version
                val type = buf.get().toInt()
                buf.getShort()
                buf.getInt() // dataSize
                val timestamp = buf.getLong()
                speedTestRequests.merge(type, 1, Int::plus)
                when (type) {
                    1 -> s.getOutputStream().apply { write(ByteBuffer.allocate(8).putLong(timestamp).array()); flush() }
                    2 -> {
                        val chunk = ByteArray(64 * 1024).also { random.nextBytes(it) }
                        val out = s.getOutputStream()
                        while (!closed) out.write(chunk)     // until the client closes
                    }
                    3 -> { val sink = ByteArray(64 * 1024); while (input.read(sink) >= 0) { } }
                }
            } catch (_: Exception) {
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private fun tokenOf(ex: HttpExchange): Token? {
        val auth = ex.requestHeaders.getFirst("Authorization") ?: return null
        return tokens[auth.removePrefix("Bearer ").trim()]
    }

    private fun bearer(ex: HttpExchange): Token? = tokenOf(ex)?.takeIf { t ->
        !t.revoked && t.device.let { d -> d == null || synchronized(t.user) { d !in t.user.removedDevices } }
    }

    private fun unauthorized(ex: HttpExchange) =
        send(ex, 401, JSONObject().put("success", false).put("error", "Unauthorized"))

    private fun body(ex: HttpExchange): JSONObject {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        return if (text.isBlank()) JSONObject() else JSONObject(text)
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw?.split('&')?.filter { it.isNotEmpty() }?.associate {
            val i = it.indexOf('=')
            if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
            else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
        } ?: emptyMap()

    private fun send(ex: HttpExchange, code: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun sendText(ex: HttpExchange, code: Int, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "text/plain; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** A 256x256 8-bit greyscale PNG of one shade. */
    private fun placeholderPng(shade: Int): ByteArray {
        val raw = ByteArrayOutputStream()
        val row = ByteArray(257).also { it.fill(shade.toByte(), 1, 257) }   // filter byte 0 + pixels
        repeat(256) { raw.write(row) }
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val idat = ByteArrayOutputStream().apply { val b = ByteArray(8192); while (!deflater.finished()) write(b, 0, deflater.deflate(b)) }.toByteArray()
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            out.write(ByteBuffer.allocate(4).putInt(data.size).array())
            val td = type.toByteArray() + data
            out.write(td)
            out.write(ByteBuffer.allocate(4).putInt(CRC32().apply { update(td) }.value.toInt()).array())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(256).putInt(256).put(8).put(0).put(0).put(0).put(0).array())
        chunk("IDAT", idat)
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}
