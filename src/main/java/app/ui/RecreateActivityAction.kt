package app.ui

import com.valtavo.ralnora.MainActivity

/**
 * VPNApp's onLanguageSelectionCheck (MainActivityContent builds it with kind 1): recreates the
 * activity so that a newly chosen language takes effect on every screen.
 */
class RecreateActivityAction(private val target: Any, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            else -> (target as MainActivity).recreate()
        }
    }
}
