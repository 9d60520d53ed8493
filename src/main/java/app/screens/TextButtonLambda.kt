package app.screens

import android.content.Context
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.StateUpdater

/**
 * Kotlin form of TextButtonLambda.java (its lowered TextButton call is version-bound): a text
 * button labelled SplitTunnelingLabel2 whose remembered click (StateUpdater 29) closes the dialog.
 */
class TextButtonLambda(val clicked: MutableState<*>, val context: Context) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val onClick = remember { StateUpdater(clicked as MutableState<Any?>, 29).asUnit() }
        TextButton(onClick = onClick) { SplitTunnelingLabel2(context) }
    }
}
