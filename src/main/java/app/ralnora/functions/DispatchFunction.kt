package app.ralnora.functions

import app.thunk.DeferredAction
import android.content.Context
import android.net.VpnService
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotIdSet
import androidx.compose.runtime.snapshots.SnapshotKt
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.PlatformFontVariationSettings_androidKt
import androidx.compose.ui.unit.Density
import com.valtavo.ralnora.aggregator.AggregationOrchestrator
import com.valtavo.ralnora.aggregator.UidAggregate
import com.valtavo.ralnora.viewmodels.ValvaRixViewModel
import com.valtavo.ralnora.vpn.WireGuardVpnService
import com.wireguard.config.Interface
import descriptors.BuiltDescriptor
import descriptors.SerialDescriptorBuilder
import descriptors.SerialKinds
import effects.EffectDisposer
import encoding.JsonTreeWriter
import factory.SerialDescriptorFactory
import hosts.EffectHost
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonElement
import model.ListItem
import org.osmdroid.views.MapView
import polymorphic.OpenPolymorphicSerializer
import sequences.IndexedLookup
import serialization.GeneratedClassDescriptor
import serialization.ObjectDescriptor
import serialization.TextSerializer
import serialization.TripleValueSerializer

/** Single-argument lambdas merged into one class; [kind] selects the body that runs. */
class DispatchFunction(val target: Any?, val kind: Int) : Function1<Any?, Any?> {
    /**
     * Every branch casts target and arg to the types it expects, so a mismatched pairing of kind
     * and argument throws ClassCastException.
     */
    override operator fun invoke(arg: Any?): Any? {
        when (kind) {
            0 ->
                return (target as DeferredAction).invoke()

            1 ->
                return (target as IndexedLookup).valueAt(arg as Int)

            2 ->
                return target as MapView

            // Builds a two-element descriptor, "type" then "value". For base class Foo the value
            // element is named "kotlinx.serialization.Polymorphic<Foo>". A null simpleName is
            // concatenated as "null".
            3 -> {
                val builder = arg as SerialDescriptorBuilder
                builder.element("type", TextSerializer.descriptor)
                val serializer = target as OpenPolymorphicSerializer
                builder.element(
                    "value",
                    SerialDescriptorFactory.build(
                        "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
                        SerialKinds.contextual,
                    ),
                )
                builder.annotations = serializer.annotations
                return Unit
            }

            4 ->
                return ValvaRixViewModel(target as Context)

            5 -> {
                val index = arg as Int
                // Index must be within the list currently held by the state, or the lookup throws.
                return (((target as State<*>).value as List<*>)[index] as ListItem).id
            }

            6 ->
                return EffectDisposer(target as EffectHost, 2)

            // Describes one element as "name: serialName", for example "id: kotlin.Int".
            7 -> {
                val index = arg as Int
                val descriptor = target as BuiltDescriptor
                return descriptor.elementNames[index] + ": " + descriptor.elementDescriptors[index].serialName
            }

            8 -> {
                val builder = arg as SerialDescriptorBuilder
                builder.annotations = (target as ObjectDescriptor).annotations as List<Annotation>
                return Unit
            }

            9 -> {
                val index = arg as Int
                val descriptor = target as GeneratedClassDescriptor
                return descriptor.elementNames[index] + ": " + descriptor.elementDescriptorAt(index).serialName
            }

            // Declaration order fixes the element indices: first is 0, second is 1, third is 2.
            10 -> {
                val builder = arg as SerialDescriptorBuilder
                val serializer = target as TripleValueSerializer
                builder.element("first", serializer.firstSerializer.descriptor)
                builder.element("second", serializer.secondSerializer.descriptor)
                builder.element("third", serializer.thirdSerializer.descriptor)
                return Unit
            }

            // The node is stored under the most recently pushed tag. The tag list must not be
            // empty, or last() throws NoSuchElementException.
            11 -> {
                val node = arg as JsonElement
                val writer = target as JsonTreeWriter
                writer.putElement(writer.tags.last(), node)
                return Unit
            }

            // Each call overwrites the captured element, so only the last node delivered is kept.
            12 -> {
                (target as Ref.ObjectRef<JsonElement>).element = arg as JsonElement
                return Unit
            }

            13 ->
                return SnapshotKt.b(target as Function1<*, *>, arg as SnapshotIdSet)

            14 ->
                return SnapshotStateObserver.c(target as SnapshotStateObserver, arg)

            15 ->
                return PlatformFontVariationSettings_androidKt.a(target as Density, arg as FontVariation.Setting)

            16 -> {
                (target as Interface.Builder).setMtu(arg as Int)
                return Unit
            }

            17 -> {
                // Keeps the socket outside the VPN tunnel; any failure reports false.
                val service: VpnService = target as WireGuardVpnService
                val socket = arg as Int
                var protectedSocket = false
                val running = WireGuardVpnService.isRunning
                try {
                    // The Int is the socket file descriptor. protect returns false when the socket
                    // could not be excluded.
                    protectedSocket = service.protect(socket)
                } catch (e: Exception) {
                    e.message
                }
                return protectedSocket
            }

            18 ->
                return AggregationOrchestrator.handleAggregate(target as AggregationOrchestrator, arg as UidAggregate)

            // The identity check stops a collection that contains itself from recursing forever in
            // toString.
            19 ->
                return if (arg === (target as AbstractCollection<*>)) "(this Collection)" else arg.toString()

            else -> {
                // Renders "key=value". Either side that is the map itself prints "(this Map)" to
                // avoid endless recursion. Null keys and values print "null".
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
