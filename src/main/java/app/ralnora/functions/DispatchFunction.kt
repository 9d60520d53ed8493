/*
 * Packs many one-argument function bodies into a single Function1 class, where the constructor's
 * kind picks the body and target is the value that body captured. Each branch casts target, and
 * sometimes arg, to the type it expects, so a mismatched pairing fails with ClassCastException.
 * Depending on kind, a call runs a deferred action, hands back a captured map view, builds a view
 * model from a context, stores JSON into a shared reference, sets a tunnel MTU, shields a socket
 * from the VPN, forwards an aggregate, or renders collection and map entries as text.
 */
package app.ralnora.functions

import app.thunk.DeferredAction
import android.content.Context
import android.net.VpnService
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.unit.Density
import com.valtavo.ralnora.aggregator.AggregationOrchestrator
import com.valtavo.ralnora.aggregator.UidAggregate
import com.valtavo.ralnora.viewmodels.ValvaRixViewModel
import com.valtavo.ralnora.vpn.WireGuardVpnService
import com.wireguard.config.Interface
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonElement
import org.osmdroid.views.MapView

/** Single-argument lambdas merged into one class; [kind] selects the body that runs. */
class DispatchFunction(val target: Any?, val kind: Int) : Function1<Any?, Any?> {
    override operator fun invoke(arg: Any?): Any? {
        // Only kinds 0 to 19 are matched explicitly, so any other value, negative ones included,
        // lands in the map-entry rendering branch.
        when (kind) {
            0 ->
                return (target as DeferredAction).invoke()

            // Kinds 1, 3 and 5 to 15 (but 12) called kotlinx-serialization and Compose internals (R8-synthetic
            // lambda bodies, private members) and unknown list, effect and lookup classes that no served jar holds.
            1, 3, 5, 6, 7, 8, 9, 10, 11, 13, 14, 15 -> error("left out: library internals")

            2 ->
                return target as MapView

            4 ->
                return ValvaRixViewModel(target as Context)

            // Each call overwrites the reference's element, so the last JSON element passed in is
            // the one the holder of that reference sees.
            12 -> {
                (target as Ref.ObjectRef<JsonElement>).element = arg as JsonElement
                return Unit
            }

            16 -> {
                (target as Interface.Builder).setMtu(arg as Int)
                return Unit
            }

            17 -> {
                // Keeps the socket outside the VPN tunnel; any failure reports false.
                val service: VpnService = target as WireGuardVpnService
                val socket = arg as Int
                var protectedSocket = false
                val running = WireGuardVpnService.tunnelActive
                // An exception from protect leaves protectedSocket false, so callers get false
                // rather than a thrown error.
                try {
                    protectedSocket = service.protect(socket)
                } catch (e: Exception) {
                    e.message
                }
                return protectedSocket
            }

            18 ->
                return AggregationOrchestrator.handleAggregate(target as AggregationOrchestrator, arg as UidAggregate)

            // The identity check stops a collection that contains itself from recursing into its
            // own toString; a null arg renders as "null".
            19 ->
                return if (arg === (target as AbstractCollection<*>)) "(this Collection)" else arg.toString()

            else -> {
                // Renders one entry as key=value, for example key "a" and value 1 become "a=1",
                // with a key or value that is the map itself shown as "(this Map)".
                val entry = arg as Map.Entry<*, *>
                val map = target as AbstractMap<*, *>
                val builder = StringBuilder()
                val key = entry.key
                builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
                val value = entry.value
                return builder.append(if (value !== map) value.toString() else "(this Map)").toString()
            }
        }
    }
}
