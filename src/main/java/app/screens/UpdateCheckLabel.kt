/*
 * Shows one resource string, looked up by numeric id through context, as plain Text inside a Row.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class UpdateCheckLabel(val context: Context) {
    @Composable
    operator fun RowScope.invoke() {
        val updateCheck = context.getString(2131951763)
        Text(text = updateCheck)
    }
}
