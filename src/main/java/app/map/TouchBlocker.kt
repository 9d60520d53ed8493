package app.map

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Consumes every touch, so the map under it cannot be panned or zoomed. */
class TouchBlocker : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
}
