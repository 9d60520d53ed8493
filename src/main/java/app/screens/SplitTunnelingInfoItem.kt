/*
 * Builds a rounded info card for a lazy list item: an info icon next to a bold title and a body
 * text, both fetched from the held Context. One ARGB literal colours the icon and the title, and
 * at 15% alpha the card background, while the body text is white. The emphasized flag changes only
 * the body's alpha. The top-level helper creates a new instance on each call and invokes it with
 * the item scope.
 */
package app.screens

import app.R
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class SplitTunnelingInfoItem(private val context: Context, private val emphasized: Boolean) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        // Order matters: clip comes before background so the fill follows the 16 dp corners, and
        // padding comes after so it insets the content inside the coloured area.
        Box(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(
                Color(
                    4294929462L
                ).copy(0.15f)
            ).padding(horizontal = 20.dp, vertical = 16.dp), contentAlignment = Alignment.TopStart
        ) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // Unlike a decorative icon, this one carries the description "Info", so
                // accessibility services announce it.
                Icon(
                    Icons.Default.Info,
                    "Info",
                    Modifier.size(24.dp),
                    Color(
                        4294929462L
                    )
                );
                Spacer(Modifier.width(12.dp));

                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start)
                {

                    Text(
                        context.getString(R.string.split_tunneling_info_title),
                        color = Color(
                            4294929462L
                        ),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyLarge,
                    );
                    // Four dp separate the title from the body.
                    Spacer(Modifier.height(4.dp));

                    // An emphasized item gets a body alpha of 0.9, otherwise 0.95.
                    Text(
                        context.getString(R.string.split_tunneling_info_body),
                        color = Color.White.copy(if (emphasized) 0.9f else 0.95f),
                        lineHeight = 20.sp,
                        style = MaterialTheme.typography.bodyMedium,
                    );
                }
            }
        }
    }
}

/** The item drawn for callers outside this file. */
@Composable
internal fun showSplitTunnelingInfoItem(scope: LazyItemScope, context: Context, emphasized: Boolean) {
    // A new wrapper is built on every call and holds only the two arguments, so no state survives
    // between compositions.
    SplitTunnelingInfoItem(context, emphasized).invoke(scope)
}
