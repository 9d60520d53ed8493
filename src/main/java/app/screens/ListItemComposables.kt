/*
 * Holds the welcome screen's logo as one stored lambda, so every use shares the same instance.
 * @JvmField exposes it to Java as a static field.
 */
package app.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valtavo.ralnora.R

/** The welcome screen's logo as a shared composable lambda. */
object ListItemComposables {
    /**
     * The launcher mipmap is drawn at 96 dp with a null content description, so accessibility
     * services treat it as decorative.
     */
    @JvmField val composableLambda1: @Composable () -> Unit = {
        Image(painterResource(R.mipmap.ic_launcher), contentDescription = null, modifier = Modifier.size(96.dp))
    }
}
