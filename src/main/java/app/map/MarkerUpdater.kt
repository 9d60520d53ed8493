/*
 * Rebuilds the map's overlays for the selected server. Each run first clears all overlays. When
 * the marker is shown and both place and location are set, it adds one dot marker and posts a
 * MapCenterRunnable. Otherwise it centers on a fixed fallback point at zoom 4.0. In both branches
 * the animate flag chooses between a 3000 ms animation and an immediate jump. The connected flag
 * only changes the marker's snippet text.
 */
package app.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import app.vpn.Server
import kotlinx.coroutines.CoroutineScope
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

// Places the server marker and centers the map
class MarkerUpdater(
    private val mapView: MapView,
    private val showMarker: Boolean,
    private val place: Server?,
    private val location: GeoPoint?,
    private val animate: Boolean,
    private val connected: Boolean,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Clearing first means each call leaves at most this one marker, and it also removes
        // overlays that were added elsewhere.
        mapView.overlays.clear()
        if (showMarker && place != null && location != null) {
            // Create custom marker
            val marker = Marker(mapView).apply {
                position = location
                title = place.serverName
                val country = place.country
                val city = place.city
                snippet = if (connected) "$country, $city - Connected" else "$country, $city - Selected"
                // Create simple blue dot marker
                val drawable =
                    object {
                        fun draw() {
                            val bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmap)
                            val paint =
                                Paint().apply {
                                    isAntiAlias = true
                                    color = Color.parseColor("#2196F3")
                                    style = Paint.Style.FILL
                                }
                            val centerX = 50 / 2f
                            val centerY = 50 / 2f
                            // The dot fills the 50×50 bitmap with a 2 px margin, so its radius is
                            // 23, and the white center has radius 9.2.
                            val radius = 50 / 2f - 2f
                            // Draw blue dot
                            canvas.drawCircle(centerX, centerY, radius, paint)
                            // Draw white center
                            paint.color = Color.WHITE
                            canvas.drawCircle(centerX, centerY, radius * 0.4f, paint)
                            setIcon(BitmapDrawable(context.resources, bitmap))
                        }
                    }
                drawable.draw()
                // Anchoring at the center puts the middle of the dot, not its edge, on the
                // position.
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
            }
            // The centering is posted to the view rather than run here, so it runs later on the
            // view's thread and reads the view height and projection at that time.
            mapView.overlays.add(marker)
            // Center the map on the marker with an offset
            mapView.post(MapCenterRunnable(mapView, animate, location))
        } else {
            // Fall back to Paris if no marker/location
            val location = GeoPoint(48.8566, 2.3522)
            if (animate) {
                mapView.controller.animateTo(location, 4.0, 3000)
            } else {
                mapView.controller.setCenter(location)
                mapView.controller.setZoom(4.0)
            }
        }
        // Force redraw
        mapView.invalidate()
    }
}
