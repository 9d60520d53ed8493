/*
 * Collects several unrelated library callbacks in one class, where the constructor's kind picks
 * behaviour inside each method that branches on it: 16 builds a Cipher and any other kind a Mac, 9
 * summarizes an EditTextPreference and any other kind a ListPreference, and 19 acts as a media
 * extractor output that discards tracks while other kinds throw. The lazy getters share one
 * instance each of VpnConnection, SessionStore and UpdateManager with those types' own companions.
 * The companion's loadTile fetches one map tile over HTTP, follows redirects by calling itself
 * again, buffers the body so the cache can store it before it is decoded, and turns most failures
 * into a null result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.vpn2

import android.content.Context
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.media3.common.util.Log.Logger
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.R
import androidx.media3.extractor.DiscardingTrackOutput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import org.osmdroid.tileprovider.modules.CantContinueException
import org.osmdroid.tileprovider.modules.IFilesystemCache
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.util.Counters
import org.osmdroid.tileprovider.util.StreamUtils
import org.osmdroid.util.MapTileIndex
import app.tunnel.VpnConnection
import app.update.UpdateManager
import org.osmdroid.config.Configuration
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import kotlin.math.ceil

/**
 * Shared helper; [kind] selects which of the implemented roles an instance serves.
 */
// Left out of the merged supertypes: n4.h_2, g0.g and j0.f, R8-renamed library types that no served jar holds.
class TileDownloader(@JvmField val kind: Int) : Logger, SupportSQLiteOpenHelper.Factory, ExtractorOutput {

    /**
     * Passes all five configuration values through unchanged and keeps no state, so this works the
     * same for every kind.
     */
    override fun create(config: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper = FrameworkSQLiteOpenHelper(config.context, config.name, config.callback, config.useNoBackupDirectory, config.allowDataLossOnRecovery)

    /**
     * All four log levels drop the tag and pass message and throwable to the same call, so the
     * level is not kept. Left out: that call, media3's private Log.appendThrowableString (R8 had
     * stripped the android.util.Log call around it).
     */
    override fun i(tag: String, message: String, throwable: Throwable?) {
    }

    override fun d(tag: String, message: String, throwable: Throwable?) {
    }

    override fun w(tag: String, message: String, throwable: Throwable?) {
    }

    override fun e(tag: String, message: String, throwable: Throwable?) {
    }

    /**
     * Double-checked creation: once an instance exists, the unlocked read skips the lock. Only the
     * application context is passed in. Each getter locks on the companion that the type's own
     * getInstance locks on, so calls from any TileDownloader or getInstance make one instance.
     */
    fun getSettings(context: Context): VpnConnection = VpnConnection.instance ?: synchronized(VpnConnection) {
        VpnConnection.instance ?: VpnConnection(context.applicationContext).also { VpnConnection.instance = it }
    }

    fun getSessionStore(): SessionStore = SessionStore.instance ?: synchronized(SessionStore) {
        SessionStore.instance ?: SessionStore().also { SessionStore.instance = it }
    }

    /**
     * The trailing also sits outside the elvis, so resumePendingInstall runs on every call while
     * the lock is held, not only when the instance is first made.
     */
    fun getLocalStore(context: Context): UpdateManager = UpdateManager.instance ?: synchronized(UpdateManager) {
        (UpdateManager.instance ?: UpdateManager(context.applicationContext).also { UpdateManager.instance = it }).also {
            it.resumePendingInstall()
        }
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun createCrypto(algorithm: String, provider: Provider?): Any =
        when (kind) {
            // The result is typed Any, so the caller must cast it. Kind 16 gives a Cipher and
            // every other kind gives a Mac. A null provider uses the default provider lookup.
            16 -> if (provider == null) Cipher.getInstance(algorithm) else Cipher.getInstance(algorithm, provider)
            else -> if (provider == null) Mac.getInstance(algorithm) else Mac.getInstance(algorithm, provider)
        }

    /**
     * Kind 9 casts to EditTextPreference and any other kind casts to ListPreference, so passing
     * the other preference type fails the cast. Null or empty text or entry falls back to the
     * library's "not set" string.
     */
    fun getSummary(preference: Preference): CharSequence? = when (kind) {
        9 -> {
            val editTextPreference = preference as EditTextPreference
            if (TextUtils.isEmpty(editTextPreference.text)) {
                editTextPreference.context.getString(R.string.not_set)
            } else {
                editTextPreference.text
            }
        }
        else -> {
            val listPreference = preference as ListPreference
            if (TextUtils.isEmpty(listPreference.entry)) {
                listPreference.context.getString(R.string.not_set)
            } else {
                listPreference.entry
            }
        }
    }

    // CardView's padding update (CardViewApi21Impl): left out, it reads androidx.cardview's
    // package-private RoundRectDrawable and CardViewDelegate, which no code outside that package reaches.
    fun applyCardPadding(holder: Any, elevation: Float): Unit = error("left out: library internals")

    /**
     * Only kind 19 accepts track, endTracks and seekMap, handing out a DiscardingTrackOutput that
     * drops all samples; for every other kind each of the three throws
     * UnsupportedOperationException.
     */
    override fun track(id: Int, type: Int): TrackOutput = when (kind) {
        19 -> DiscardingTrackOutput()
        else -> throw UnsupportedOperationException()
    }

    override fun endTracks() {
        when (kind) {
            19 -> return
            else -> throw UnsupportedOperationException()
        }
    }

    override fun seekMap(seekMap: SeekMap) {
        when (kind) {
            19 -> return
            else -> throw UnsupportedOperationException()
        }
    }

    /**
     * Returns its argument unchanged.
     */
    fun b(value: Long): Long = value

    private fun noOp() {}

    private fun ignoreSeekMap(seekMap: SeekMap) {}

    companion object {
        @JvmField
        var primary: TileDownloader? = null

        @JvmField
        var secondary: TileDownloader? = null

        @JvmStatic
        fun loadTile(
            key: Long,
            attempt: Int,
            tileUrl: String?,
            callback: IFilesystemCache?,
            request: OnlineTileSourceBase
        ): Drawable? {
            // attempt grows by one per redirect. Starting at 0, calls at 0 through 3 run, so three
            // redirects are followed and a fourth returns null.
            if (attempt > 3) return null
            val tConfig = request.tileSourcePolicy
            // A normalized user agent is tried first only when the policy asks for it; if that
            // yields null, the configured user agent value is used.
            var userAgent: String? = null
            // Bit 8 of the policy flags: use the normalized user agent
            if (tConfig.normalizesUserAgent()) {
                userAgent = Configuration.getInstance().getNormalizedUserAgent()
            }
            if (userAgent == null) {
                userAgent = Configuration.getInstance().getUserAgentValue()
            }
            // Bit 4 of the policy flags: a specific user agent is required
            if (!tConfig.acceptsUserAgent(userAgent) &&
                (userAgent == null || userAgent.trim().isEmpty() || userAgent == "osmdroid")) {
                // The tile is refused only when the policy rejects the agent and the agent is also
                // null, blank or exactly "osmdroid".
                return null
            }
            var connection: HttpURLConnection? = null
            var input: InputStream? = null
            var errorStream: InputStream? = null
            var bytes: ByteArrayOutputStream? = null
            var outStream: BufferedOutputStream? = null
            var inputStream: ByteArrayInputStream? = null
            try {
                Configuration.getInstance().isDebugMode
                // An empty URL returns inside the try, so the finally block still runs while every
                // stream and the connection are still null.
                if (tileUrl.isNullOrEmpty()) return null
                val url = URL(tileUrl)
                val proxy = Configuration.getInstance().getHttpProxy()
                connection = if (proxy != null) {
                    url.openConnection(proxy) as HttpURLConnection
                } else {
                    url.openConnection() as HttpURLConnection
                }
                connection.setUseCaches(true)
                connection.setRequestProperty(
                    Configuration.getInstance().getUserAgentHttpHeader(), userAgent
                )

                // These extra headers are set after the user agent, so an entry using the same
                // header name replaces it.
                for ((name, value) in Configuration.getInstance().getAdditionalHttpRequestProperties()) {
                    connection.setRequestProperty(name, value)
                }

                connection.connect()

                // Any code other than 200, including other 2xx codes, takes the non-success path.
                val code: Int = connection.getResponseCode()
                if (code != 200) {
                    // Redirect codes are followed only when the configuration allows it. A
                    // redirect with following turned off goes to the else branch and counts as an
                    // error.
                    if ((code == 301 || code == 302 || code == 307 || code == 308) && Configuration.getInstance().isMapTileDownloaderFollowRedirects) {
                        var location = connection.getHeaderField("Location")
                        if (location != null) {
                            // A relative location is turned into an absolute URL on the same host
                            if (location.startsWith("/")) {
                                val host = url.host
                                var port = url.port
                                var scheme = "http"
                                if (tileUrl.lowercase(Locale.getDefault()).startsWith("https://")) scheme =
                                    "https"
                                if (port == -1) {
                                    port = if (tileUrl.lowercase(Locale.getDefault())
                                            .startsWith("http://")
                                    ) 80 else 443
                                }
                                location = "$scheme://$host:$port$location"
                            }

                            MapTileIndex.toString(key)
                            connection.getResponseMessage()
                            // The recursive call runs before this call's finally block, so this
                            // connection stays open until the redirected fetch returns and is only
                            // then disconnected.
                            return loadTile(key, attempt + 1, location, callback, request)
                        }
                    } else {
                        MapTileIndex.toString(key)
                        connection.getResponseMessage()
                        Configuration.getInstance().isDebugMapTileDownloader
                        Counters.tileDownloadErrors++
                        errorStream = connection.getErrorStream()
                        return null
                    }
                }

                val contentType = connection.getHeaderField("Content-Type")
                Configuration.getInstance().isDebugMapTileDownloader
                contentType?.lowercase(Locale.getDefault())?.contains("image")

                input = connection.getInputStream()
                bytes = ByteArrayOutputStream()
                outStream = BufferedOutputStream(bytes, 8192)
                val now: Long = System.currentTimeMillis()
                // Expiry is worked out from the response headers and the current time before the
                // body is read, and is later passed to the cache with the data.
                val age = tConfig.computeExpirationTime(connection, now)

                val buffer = ByteArray(8192)
                var len: Int
                // Copies in 8192-byte chunks until read returns -1, so the whole tile ends up in
                // memory.
                while ((input.read(buffer).also { len = it }) != -1) {
                    outStream.write(buffer, 0, len)
                }
                outStream.flush()

                // The body is held as bytes so it can be read twice. reset rewinds the
                // ByteArrayInputStream to offset 0 after the cache has consumed it, so getDrawable
                // decodes from the start.
                val data = bytes.toByteArray()
                inputStream = ByteArrayInputStream(data)
                if (callback != null) {
                    callback.saveFile(request, key, inputStream, age)
                    inputStream.reset()
                }

                return request.getDrawable(inputStream)
            } catch (e: BitmapTileSourceBase.LowMemoryException) {
                Counters.tileDownloadErrors++
                MapTileIndex.toString(key)
                e.toString()
                // Low memory is the only failure passed on to the caller, wrapped in
                // CantContinueException; every other catch below falls through to the null return.
                throw CantContinueException(e)
            } catch (e: FileNotFoundException) {
                Counters.tileDownloadErrors++
                MapTileIndex.toString(key)
                e.toString()
            } catch (e: UnknownHostException) {
                MapTileIndex.toString(key)
                e.toString()
                Counters.tileDownloadErrors++
            } catch (e: IOException) {
                Counters.tileDownloadErrors++
                MapTileIndex.toString(key)
                e.toString()
            } catch (e: Throwable) {
                Counters.tileDownloadErrors++
                MapTileIndex.toString(key)
            } finally {
                // Runs on every exit, including the returns and the rethrow, closing each stream
                // this call opened.
                StreamUtils.closeStream(errorStream)
                StreamUtils.closeStream(input)
                StreamUtils.closeStream(outStream)
                StreamUtils.closeStream(inputStream)
                StreamUtils.closeStream(bytes)
                try {
                    // A failure while disconnecting is ignored so it cannot replace the method's
                    // result or exception.
                    connection?.disconnect()
                } catch (ignored: Exception) {
                }
            }
            return null
        }

        @JvmStatic
        fun createLinePath(x1: Float, y1: Float, x2: Float, y2: Float): Path {
            // Builds a path with a single straight segment, for example from (0, 0) to (10, 5),
            // with no closing back to the start.
            return Path().apply {
                moveTo(x1, y1)
                lineTo(x2, y2)
            }
        }
    }
}
