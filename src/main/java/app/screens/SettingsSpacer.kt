/*
 * Emits a fixed 24 dp vertical gap as lazy list item content; as a stateless object, one shared
 * instance serves every call.
 */
package app.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SettingsSpacer {
    // Content of a lazy list item
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(24.dp))
    }
}
