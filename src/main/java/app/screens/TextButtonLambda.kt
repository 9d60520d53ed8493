package app.screens

import android.content.Context
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.StateUpdater

/**
 * Kotlin form of TextButtonLambda.java (its lowered TextButton call is version-bound): the dialog's
 * text button labelled SplitTunnelingLabel2 whose remembered click (StateUpdater 29) closes the
 * dialog. A function returning the slot content, as the AlertDialog slot takes it.
 */
@Suppress("UNCHECKED_CAST")
fun TextButtonLambda(clicked: MutableState<*>, context: Context): @Composable () -> Unit = {
    val onClick = remember { StateUpdater(clicked as MutableState<Any?>, 29).asUnit() }
    TextButton(onClick = onClick) { SplitTunnelingLabel2(context) }
}
