/*
 * A function object that a caller applies to a MapView: it makes the map fill its parent, makes
 * the tile loading placeholders transparent and sets how touch is handled.
 */
package app.map

import android.graphics.Color
import android.view.ViewGroup
import org.osmdroid.views.MapView

// Configures the MapView instance
class MapViewConfigurer(private val disableTouch: Boolean) : (MapView) -> Unit {
    override fun invoke(map: MapView) {
        map.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        map.overlayManager.tilesOverlay.setLoadingBackgroundColor(Color.TRANSPARENT)
        map.overlayManager.tilesOverlay.setLoadingLineColor(Color.TRANSPARENT)
        map.invalidate()
        map.requestLayout()
        // Touch works normally after any listener is cleared; otherwise a TouchBlocker is
        // installed as the touch listener.
        if (!disableTouch) {
            map.setOnTouchListener(null)
        } else {
            map.setOnTouchListener(TouchBlocker())
        }
    }
}
