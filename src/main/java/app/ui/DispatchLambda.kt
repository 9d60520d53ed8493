package app.ui

import android.graphics.RectF
import android.net.VpnService
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.text.AndroidParagraph
import androidx.compose.ui.text.TextInclusionStrategy
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaverKt
import app.config.FilterSettings
import app.config.ServerCatalog
import app.vpn.Server
import com.valtavo.ralnora.MainActivity
import I4.h0_2
import I4.i0_2
import I4.p_2
import I4.v0_2
import kotlin.coroutines.CoroutineContext

/**
 * One two-argument callback whose index picks the action; target is the receiver each branch casts
 * to.
 */
@Suppress("unused")
class DispatchLambda(val target: Any, val index: Int) : (Any?, Any?) -> Any? {
    /**
     * Each branch casts p1, p2 and target to its own types, so pairing an index with other
     * arguments throws ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (index) {
        0 -> {
            val server = p1 as Server?; val filter = p2 as FilterSettings?; val activity = target as MainActivity
            // Both values are stored only as a pair; if either is null, both fields are cleared.
            if (server != null && filter != null) { activity.sessionHelper = server; activity.eventListener = filter }
            else { activity.sessionHelper = null; activity.eventListener = null }
            // prepare returns null once VPN permission is held; otherwise its intent is launched
            // so the user can consent.
            val prepIntent = VpnService.prepare(activity.vpnManager.context); if (prepIntent != null) activity.startActivityLauncher.launch(prepIntent)
            Unit
        }
        1 -> {
            val acc = p1 as Int
            val element = p2 as CoroutineContext.Element
            val key = element.key
            val expected = (target as M4.z).m[key]
            // For other keys, an element not identical to the stored one gives Int.MIN_VALUE
            // instead of a count.
            if (key !== h0_2.l) { if (element !== expected) Int.MIN_VALUE else acc + 1 } else {
                val expectedJob = expected as i0_2?
                val actual = element as i0_2?
                // Walks up through scope coroutines until the collecting job is reached
                var next = actual; while (next != null) { if (next === expectedJob) break; if (next !is N4.r_2) break; next = (v0_2.m.get(next) as p_2?)?.parent }
                // The walk must end on the expected job; a null expected job adds nothing to the
                // count.
                if (next === expectedJob) { if (expectedJob != null) acc + 1 else acc }
                else throw IllegalStateException(
                    "Flow invariant is violated:\n" +
                    "\t\tEmission from another coroutine is detected.\n" +
                    "\t\tChild of $next, expected child of $expectedJob.\n" +
                    "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                    "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                )
            }
        }
        2 -> {
            val value = p1 as String
            val newId = p2 as String
            // An unknown id leaves the state unchanged.
            val found = ServerCatalog.servers.firstOrNull { it.serverId == newId }
            if (found != null) { @Suppress("UNCHECKED_CAST") val s = target as MutableState<Server>; s.value = found }
            Unit
        }
        3 -> {
            val affected = p1 as Set<Any>
            val snapshot = p2 as Snapshot
            @Suppress("UNCHECKED_CAST")
            val observer = target as SnapshotStateObserver
            SnapshotStateObserver.b(observer, affected, snapshot)
        }
        4 -> {
            val strategy = target as TextInclusionStrategy
            val lineBounds = p1 as RectF
            val paragraphBounds = p2 as RectF
            AndroidParagraph.a(strategy, lineBounds, paragraphBounds)
        }
        else -> {
            val saverScope = p1 as SaverScope
            val stateHolder = p2 as MutableState<Any?>
            @Suppress("UNCHECKED_CAST")
            val s = target as Saver<Any?, Any>
            SavedStateHandleSaverKt.b(s, saverScope, stateHolder)
        }
    }
}
