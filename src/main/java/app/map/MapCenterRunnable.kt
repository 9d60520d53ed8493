/*
 * Recenters the map so that location sits below the view center, either animating there over 3000
 * ms or jumping there, both at zoom 4.0.
 */
package app.map

import android.graphics.Point
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

class MapCenterRunnable(
    private val mapView: MapView,
    private val isForUpdateCenter: Boolean,
    private val location: GeoPoint,
) : Runnable {
    override fun run() {
        // Offset the center upward so the marker appears lower
        val offsetPx = (mapView.height * 0.18f).toInt()
        val projection = mapView.projection
        val screenPoint = Point()
        projection.toPixels(location, screenPoint)
        // Moving the center 18% of the view height above the point, for example 180 px on a 1000
        // px view, puts the marker that far below center; a view with height 0 gets no shift.
        screenPoint.offset(0, -offsetPx)
        val offsetCenter = projection.fromPixels(screenPoint.x, screenPoint.y) as GeoPoint
        if (isForUpdateCenter) {
            mapView.controller.animateTo(offsetCenter, 4.0, 3000)
        } else {
            mapView.controller.setCenter(offsetCenter)
            mapView.controller.setZoom(4.0)
        }
        mapView.invalidate()
    }
}
