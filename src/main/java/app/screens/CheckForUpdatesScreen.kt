/*
 * Renders the update-check screen from UpdateManager's updateEvents flow. The screen only reads
 * state, while checks and installs run as separate tasks that push new states into that flow. A
 * check starts once on first composition and again from the bottom button, which is disabled
 * during Checking so this screen cannot start overlapping checks. The UpdateAvailable branch
 * offers the install, and UpdateError shows its message in red.
 */
package app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.update.ConnectionMutexTask
import app.update.PendingInstallTask
import app.update.UpdateAvailable
import app.update.UpdateError
import app.update.UpdateManager
import app.update.UpdateState
import com.valtavo.ralnora.R
import kotlinx.coroutines.launch

/**
 * The check-for-updates screen (route "check_for_updates"): runs one update check when it opens
 * and on the button, shows Checking / up to date / the offered version with its notes, and starts
 * the download of an offered update. Back runs [navigationActions] (pops the route).
 */
@Composable
fun CheckForUpdatesScreen(
    darkTheme: Boolean,
    navigationActions: () -> Unit,
    onDismiss: () -> Unit = {}
) {
    val context = LocalContext.current
    // remember keeps the getInstance lookup from repeating on every recomposition.
    val manager = remember { UpdateManager.getInstance(context) }
    val state = manager.updateEvents.collectAsState().value
    val scope = rememberCoroutineScope()
    val textColor = if (darkTheme) Color.White else Color.Black
    // Checks are launched on the manager's own coroutine scope, not the screen's. A running check
    // is therefore not tied to this composition, and its result still reaches updateEvents.
    val check: () -> Unit = { manager.coroutineScope.launch { ConnectionMutexTask(manager).run() } }

    // Keyed on Unit, this effect runs once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) { check() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(if (darkTheme) Color.Black else Color.White)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // onDismiss runs before navigationActions, so the caller's cleanup happens before the
        // route is popped.
        IconButton(onClick = { onDismiss(); navigationActions() }, modifier = Modifier.align(Alignment.Start)) {
            Icon(Icons.Default.ArrowBack, contentDescription = null, tint = textColor)
        }
        Text(stringResource(R.string.check_for_updates), color = textColor, fontSize = 22.sp)
        Spacer(Modifier.height(24.dp))
        when (state) {
            UpdateState.Checking -> CircularProgressIndicator()
            UpdateState.UpToDate -> Text(stringResource(R.string.update_up_to_date), color = textColor)
            is UpdateAvailable -> {
                Text(stringResource(R.string.update_available_title), color = textColor, fontSize = 18.sp)
                Text(stringResource(R.string.update_version_format, state.versionName), color = textColor)
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.update_whats_new), color = textColor)
                // Each release note becomes its own bulleted line. An empty list shows only the
                // headings.
                state.releaseNotes.forEach { Text("• $it", color = textColor) }
                Spacer(Modifier.height(16.dp))
                // The install is invoked inside the screen's composition scope, which is cancelled
                // when the screen leaves composition.
                Button(onClick = { scope.launch { PendingInstallTask(context, manager).invoke(this) } }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.update_app_button))
                }
            }
            is UpdateError -> Text(state.message, color = Color(0xFFF44336))
            else -> {}
        }
        Spacer(Modifier.height(24.dp))
        // Disabled only during Checking. In every other state, including an error, the user can
        // start another check.
        Button(onClick = check, enabled = state != UpdateState.Checking, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.check_for_updates))
        }
    }
}
