/*
 * Plays a video from a URI inside Compose, using ExoPlayer shown through a PlayerView without
 * controls. The player is built and prepared once for the composable's lifetime and released when
 * it leaves the composition. In full-screen mode the view is drawn shifted up by the status-bar
 * height.
 */
package app.map

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

@UnstableApi
@Composable
fun VideoPlayer(
    modifier: Modifier = Modifier,
    uri: String,
    autoPlay: Boolean = true,
    repeat: Boolean = true,
    fullScreen: Boolean = false
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Remembered without keys, so uri, autoPlay and repeat take effect only at first composition.
    val player = remember {
        ExoPlayer.Builder(context)
            .build()
            .apply {
                setMediaItem(MediaItem.fromUri(uri))
                repeatMode = if(repeat){
                    Player.REPEAT_MODE_ALL
                } else {
                    Player.REPEAT_MODE_OFF
                }
                playWhenReady = autoPlay
                // Preparing here starts loading at once, so with autoPlay true playback begins as
                // soon as the media is ready.
                prepare()
            }
    }
    
    // The status-bar height in pixels comes from the platform's dimen resource, and only in full
    // screen; otherwise it is 0 and nothing shifts.
    val topInsetHeight = if (fullScreen) {
        context.resources.getDimensionPixelSize(
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        )
    } else 0

    AndroidView(
        factory = {
            PlayerView(it).apply {
                setPlayer(player)
                setUseController(false)
                // zoom to fill the view
                setResizeMode(4)
            }
        },
        modifier = if (fullScreen) {
            // graphicsLayer moves only the drawing, not the layout, so the video is painted that
            // many pixels higher, over the status-bar area.
            modifier.graphicsLayer(
                translationY = -topInsetHeight.toFloat()
            )
        } else modifier
    )

    // Keyed on Unit, so the player is released exactly once, when the composable leaves the
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            player.release()
        }
    }
}
