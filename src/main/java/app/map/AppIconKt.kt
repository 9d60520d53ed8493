/*
 * Renders a Drawable as a square Compose Image of size_ dp, optionally tinted, and draws nothing
 * when the drawable is null. The drawable becomes a BitmapPainter once per drawable and pixel
 * size. A BitmapDrawable with a non-empty bitmap is wrapped as it is, and any other drawable is
 * drawn into a new square bitmap.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

@Composable
fun AppIcon(drawable: Drawable?, modifier: Modifier = Modifier, size_: Int = 48, tint: Color? = null) {
    if (drawable == null) return
    val density = LocalDensity.current
    // Converts size_ from dp to whole pixels and never goes below 1 px; for example, 48 dp at
    // density 2.0 gives 96 px.
    val bitmapSizePx = with(density) { size_.dp.toPx().toInt() }.coerceAtLeast(1)
    // Keyed on both inputs, so a new drawable or a density change rebuilds the painter, while
    // other recompositions reuse the same bitmap.
    val painter = remember(drawable, bitmapSizePx) {
        when {
            drawable is BitmapDrawable && drawable.bitmap.width > 0 && drawable.bitmap.height > 0 -> {
                BitmapPainter(drawable.bitmap.asImageBitmap())
            }
            else -> {
                val width_ = drawable.intrinsicWidth.takeIf { it > 0 } ?: bitmapSizePx
                val height_ = drawable.intrinsicHeight.takeIf { it > 0 } ?: bitmapSizePx
                val size__ = bitmapSizePx.coerceAtLeast(1)
                val bitmap_ = Bitmap.createBitmap(size__, size__, Bitmap.Config.ARGB_8888)
                val canvas_ = Canvas(bitmap_)
                when (drawable) {
                    is AdaptiveIconDrawable -> {
                        // Leaves a 10% margin on each side; at 96 px the inset is 9, so the icon
                        // is drawn into bounds 9..87.
                        val inset = (size__ * 0.1f).toInt()
                        drawable.setBounds(inset, inset, size__ - inset, size__ - inset)
                        drawable.draw(canvas_)
                    }
                    else -> {
                        drawable.setBounds(0, 0, size__, size__)
                        drawable.draw(canvas_)
                    }
                }
                BitmapPainter(bitmap_.asImageBitmap())
            }
        }
    }
    val colorFilter = tint?.let { ColorFilter.tint(it) }
    Image(
        painter = painter,
        contentDescription = "App Icon",
        modifier = modifier.size(size_.dp),
        colorFilter = colorFilter
    )
}
