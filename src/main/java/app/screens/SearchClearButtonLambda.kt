package app.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.StateUpdater

/**
 * Kotlin form of SearchClearButtonLambda.java (its lowered IconButton call is version-bound): the
 * clear button of a search field, drawn once the query has a character; StateUpdater 28 empties it.
 */
class SearchClearButtonLambda(val query: MutableState<*>, val showClear: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val text = query.value as String
        if (text.length > 0) {
            @Suppress("UNCHECKED_CAST")
            val onClick = remember { StateUpdater(query as MutableState<Any?>, 28).asUnit() }
            IconButton(onClick = onClick, content = ClearIconLambda(showClear))
        }
    }
}
