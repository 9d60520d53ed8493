/*
 * Shows an osmdroid map inside Compose that marks and centres on a server's location. A server is
 * resolved to a GeoPoint first by its lowercased id, then by its lowercased city, and the result
 * is cached per server. One MapView is created once and kept across recompositions. Effects keyed
 * on the theme and on the marker inputs change it afterwards, and AndroidView hosts it while its
 * update block reapplies the touch flags.
 */
package app.map

import android.graphics.Bitmap
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.drawable.toDrawable
import app.tiles.TileSource
import app.vpn.Server
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

@Composable
fun OsmDroidMap(
    server: Server?,
    isVisible: Boolean,
    isDark: Boolean = true,
    modifier: Modifier = Modifier,
    onMarkerClick: (Server) -> Unit = {},
    touchEnabled: Boolean = true,
    showMarker: Boolean = true,
    isEnabled: Boolean = true
) {
    val context = LocalContext.current
    
    // Recomputed only when server changes, and no server yields GeoPoint(0.0, 0.0). For example,
    // serverId "London" lowercases to "london" and gives (51.5074, -0.1278) without consulting the
    // city.
    val location = remember(server) {
        if (server != null) {
            System.out.javaClass
            val id = server.serverId.lowercase()

            when (id) {
                "singapore" -> GeoPoint(1.3521, 103.8198)
                "canada" -> GeoPoint(45.3153, -73.8684)
                "los_angeles" -> GeoPoint(34.0522, -118.2437)
                "dublin" -> GeoPoint(53.3498, -6.2603)
                "london" -> GeoPoint(51.5074, -0.1278)
                "mumbai" -> GeoPoint(19.0760, 72.8777)
                "sydney" -> GeoPoint(-33.8688, 151.2093)
                "hongkong" -> GeoPoint(22.3193, 114.1694)
                "amsterdam" -> GeoPoint(52.3676, 4.9041)
                "dubai" -> GeoPoint(25.2048, 55.2708)
                "miami" -> GeoPoint(25.7617, -80.1918)
                "milan" -> GeoPoint(45.4642, 9.1900)
                "osaka" -> GeoPoint(34.6937, 135.5023)
                "paris" -> GeoPoint(48.8566, 2.3522)
                "spain" -> GeoPoint(40.4168, -3.7038)
                "limburg" -> GeoPoint(50.3878, 8.0573)
                "switzerland" -> GeoPoint(46.2044, 6.1432)
                "palo_alto" -> GeoPoint(37.4419, -122.1430)
                "new_york" -> GeoPoint(40.7128, -74.0060)
                "gravelinnes" -> GeoPoint(50.9871, 2.1257)

                // Unknown id: fall back to the city name
                else -> {
                    // Reached only when the id has no case. A city such as "Hong Kong" becomes
                    // "hong kong" and matches, while a city absent from both tables falls to
                    // GeoPoint(0.0, 0.0).
                    val name = server.city.lowercase()
                    when (name) {
                        "singapore" -> GeoPoint(1.3521, 103.8198)
                        "dublin" -> GeoPoint(53.3498, -6.2603)
                        "hong kong" -> GeoPoint(22.3193, 114.1694)
                        "geneva" -> GeoPoint(46.2044, 6.1432)
                        "london" -> GeoPoint(51.5074, -0.1278)
                        "madrid", "spain" -> GeoPoint(40.4168, -3.7038)
                        "mumbai" -> GeoPoint(19.0760, 72.8777)
                        "gravelines" -> GeoPoint(50.9871, 2.1257)
                        "sydney" -> GeoPoint(-33.8688, 151.2093)
                        "amsterdam" -> GeoPoint(52.3676, 4.9041)
                        "dubai" -> GeoPoint(25.2048, 55.2708)
                        "miami" -> GeoPoint(25.7617, -80.1918)
                        "milan" -> GeoPoint(45.4642, 9.1900)
                        "osaka" -> GeoPoint(34.6937, 135.5023)
                        "paris" -> GeoPoint(48.8566, 2.3522)
                        "limburg" -> GeoPoint(50.3878, 8.0573)
                        "los angeles" -> GeoPoint(34.0522, -118.2437)
                        "beauharnois" -> GeoPoint(45.3153, -73.8684)
                        "palo alto" -> GeoPoint(37.4419, -122.1430)
                        "new york" -> GeoPoint(40.7128, -74.0060)
                        else -> GeoPoint(0.0, 0.0)
                    }
                }
            }.apply {
                toString()
            }
        } else {
            System.out.javaClass
            GeoPoint(0.0, 0.0)
        }
    }

    // Created without keys, so isDark and touchEnabled are read here only at first composition.
    // Later changes reach the view through the theme effect and the AndroidView update block.
    val mapView = remember {
        MapView(context).apply {
            // Zoom is clamped to the range 2 to 19 and starts at 4.
            setMinZoomLevel(2.0)
            setMaxZoomLevel(19.0)
            controller.setZoom(4.0)
            
            setMultiTouchControls(touchEnabled)
            setClickable(touchEnabled)
            setFocusable(touchEnabled)
            
            // Zooming is left to gestures: the on-screen buttons are hidden through both the zoom
            // controller and the built-in controls switch.
            zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
            setBuiltInZoomControls(false)
            
            // Picks the tile source from the theme at creation; the effect below repeats this
            // choice when isDark changes.
            if (isDark) {
                setTileSource(TileSource(0))
            } else {
                setTileSource(TileSource(1))
            }
            
            // Transparent loading colours let whatever sits behind the view show through while
            // tiles are still loading, instead of a placeholder grid.
            overlayManager.tilesOverlay.setLoadingBackgroundColor(android.graphics.Color.TRANSPARENT)
            overlayManager.tilesOverlay.setLoadingLineColor(android.graphics.Color.TRANSPARENT)

            // Passing null removes any scroll limit. With horizontal repetition on and vertical
            // off, the world wraps east to west but not north to south.
            setScrollableAreaLimitDouble(null)
            setTilesScaledToDpi(true)
            isHorizontalMapRepetitionEnabled = true
            isVerticalMapRepetitionEnabled = false
        }
    }

    // Runs on first composition and whenever isDark flips, swapping tiles on the existing view
    // rather than rebuilding it.
    LaunchedEffect(isDark) {
        mapView.setTileSource(
            if (isDark) TileSource(0)
            else TileSource(1)
        )
    }

    // Re-runs whenever visibility, server, resolved location, the marker flag or the enabled state
    // changes.
    LaunchedEffect(isVisible, server, location, showMarker, isEnabled) {
        // Clearing first keeps at most one marker on the map and removes it when any condition
        // below fails. In that case the centre is left where it was.
        mapView.overlays.clear()
        
        val shouldShowMarker = isVisible && showMarker && server != null
        
        if (shouldShowMarker) {
            val markerOverlay = Marker(mapView).apply {
                position = location
                // The marker's bottom centre sits on the location.
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                
                // Any exception while building the flag leaves the icon null.
                icon = try {
                    val city = server.city
                    // The drawable is named from the city, so "Paris" looks up flag_paris; 0 means
                    // no such resource.
                    val flagRes = context.resources.getIdentifier("flag_${city.lowercase()}", "drawable", context.packageName)
                    
                    // No flag drawable: keep the default marker icon
                    val drawable = if (flagRes != 0) androidx.core.content.ContextCompat.getDrawable(context, flagRes) else null
                    
                    // 50dp in pixels. At density 2.0, size is 100 and padding 10, so the flag is
                    // drawn into the square from 10 to 90, leaving a transparent border.
                    val size = (50 * context.resources.displayMetrics.density).toInt()
                    
                    if (drawable != null) {
                        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                        val canvas = android.graphics.Canvas(bitmap)
                        val padding = (size * 0.1).toInt()
                        drawable.setBounds(padding, padding, size - padding, size - padding)
                        drawable.draw(canvas)
                        // The bitmap is wrapped together with the resources, so the drawable takes
                        // the display density.
                        bitmap.toDrawable(context.resources)
                    } else null
                } catch (_: Exception) {
                    null
                }
            }

            // Only an enabled map installs the listener, which returns true to consume the tap.
            if (isEnabled) {
                markerOverlay.setOnMarkerClickListener { _, _ ->
                    true
                }
            }
            mapView.overlays.add(markerOverlay)
            // The map centres on the shown server.
            mapView.controller.setCenter(location)
        }

        // Forces a redraw so cleared or added overlays appear at once.
        mapView.invalidate()
    }

    // The factory hands back the remembered view. The update block runs on recomposition and keeps
    // the touch settings in step with touchEnabled.
    AndroidView(
        factory = { mapView },
        modifier = modifier.fillMaxSize(),
        update = { view ->
            view.setMultiTouchControls(touchEnabled)
            view.setClickable(touchEnabled)
            view.setFocusable(touchEnabled)
        }
    )
}
