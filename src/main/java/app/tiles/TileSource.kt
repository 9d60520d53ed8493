package app.tiles

import org.osmdroid.tileprovider.tilesource.XYTileSource
import vpn.ApiConfig

/**
 * Map tiles, kind 0 dark and 1 light. They come from the backend's tile endpoint
 * (`<base>/tiles/<style>/{z}/{x}/{y}.png`), reached through the one API base-URL setting.
 */
class TileSource(kind: Int) : XYTileSource(
    if (kind == 0) "ralnora-dark" else "ralnora-light",
    0,
    19,
    256,
    ".png",
    arrayOf(ApiConfig.getBaseUrl() + "/tiles/" + (if (kind == 0) "dark" else "light") + "/")
)
