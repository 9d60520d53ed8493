/*
 * Supplies a fixed 16 dp vertical gap as a lazy-list item; it takes no parameters and ignores its
 * item scope.
 */
package app.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Spacer item
 */
class SpacerItem3 : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        Spacer(Modifier.height(16.dp))
    }

    companion object {
        /**
         * One shared instance can be passed for every such item, since the object holds no state.
         */
        val instance = SpacerItem3()
    }
}
