package app.lambdas

import app.screens.ChipItem
import app.screens.CleanupHandle
import app.screens.IndexAccessLambda
import app.screens.LifecycleEventHandler
import app.vpn.Server
import app.vpn2.FavoritesStore
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.changelist.Operations
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.runtime.saveable.serialization.SerializableSaverKt
import androidx.compose.runtime.snapshots.`SnapshotStateList$Companion$CREATOR$1`
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceRequestCache
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.compose.ui.viewinterop.AndroidViewBindingKt
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.valtavo.ralnora.viewmodels.ValvaRixViewModel
import collections.CollectionsHelper
import device.DeviceStatusData
import dispatch.HandlerHolder
import functions.ComposeFunction3
import j4.C_2
import kotlin.jvm.functions.Function1
import serialization.SaverConfig
import sync.LockRequest
import sync.SyncLock
import tracking.ValueSet

/**
 * The kind selects one branch with fixed casts for first, second and p1; kinds outside 0 to 13
 * reach the last branch.
 */
class SwitchLambda1(val kind: Int, val first: Any?, val second: Any?) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                return SerializableSaverKt.a(first as T4.b_2, second as SaverConfig, p1 as Bundle)
            }
            1 -> {
                (first as HandlerHolder).handler.removeCallbacks(second as DeviceStatusData)
                return C_2.a
            }
            2 -> {
                (first as SyncLock).release((second as LockRequest).owner)
                return C_2.a
            }
            3 -> {
                val server = p1 as Server
                val favoritesManager = first as FavoritesStore
                val servers = second as MutableState<List<Server>>

                val serverId = server.id

                // Toggle favorite in storage first
                val current = favoritesManager.favoriteIds.value.toMutableSet()

                // This toggles the id, so applying the same server twice restores the original
                // set.
                if (current.contains(serverId)) {
                    current.remove(serverId)
                } else {
                    current.add(serverId)
                }
                // In-memory state is updated before the preferences write, so the UI can read the
                // new set before the asynchronous apply() reaches disk.
                favoritesManager.favoriteIds.updateState(null, current)
                favoritesManager.prefs.edit().putStringSet("favorite_servers", current).apply()

                // Update UI state to reflect favorite change
                servers.value = servers.value.map { s ->
                    if (s.id == serverId) {
                        // isFavorite is called after the store update above, so the copied server
                        // takes the toggled flag; moving this before the update would show the old
                        // value.
                        s.copy(isFavorite = favoritesManager.isFavorite(serverId))
                    } else {
                        // Servers with other ids keep the same instance, and only the matching
                        // entry is copied.
                        s
                    }
                }
                return C_2.a

            }
            4 -> {
                val route = p1 as String

                // Only these two routes are handled, and any other route returns without effect.
                if (route == "servers") {
                    (second as MutableState<Any?>).value = true
                } else if (route == "settings") {
                    (first as Function1<Int, kotlin.Unit>).invoke(2)
                }
                return C_2.a
            }
            5 -> {
                val observer = LifecycleEventHandler(
                    second as ValvaRixViewModel,
                    0
                )

                // The observer is added here, and the returned handle carries this same owner and
                // observer.
                val owner = first as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                return CleanupHandle(0, owner, observer)
            }
            6 -> {
                // The array order fixes each chip's position and the index used by
                // IndexAccessLambda and ChipItem; reordering changes which label each index shows.
                val items = CollectionsHelper.fromArray(
                    arrayOf(
                        (first as Context).getString(2131952010),
                        first.getString(2131952015),
                        first.getString(2131952009),
                        first.getString(2131952012),
                        first.getString(2131952014),
                        first.getString(2131952011),
                        first.getString(2131952016)
                    )
                )

                (p1 as LazyListScope).items(
                    items.size,
                    null,
                    IndexAccessLambda(
                        items,
                        0
                    ),
                    ComposableLambdaKt.composableLambdaInstance(
                        -632812321,
                        true,
                        ChipItem(
                            items,
                            second as MutableState<Any?>
                        )
                    )
                )
                // Item count comes from the list built above, so the lookup lambdas never receive
                // an index past its end.
                return C_2.a
            }
            7 -> {
                return Recomposer.g(
                    first as Recomposer,
                    second as Throwable,
                    p1 as Throwable
                )
            }
            8 -> {
                return Recomposer.b(
                    first as ControlledComposition,
                    second as ValueSet,
                    p1
                )
            }
            9 -> {
                return Operations.a(
                    first as Operations,
                    second as String,
                    p1
                )
            }
            10 -> {
                return `SnapshotStateList$Companion$CREATOR$1`.a(
                    first as Parcel,
                    second as ClassLoader?,
                    p1 as Int
                )
            }
            11 -> {
                return FontFamilyResolverImpl.c(
                    first as FontFamilyResolverImpl,
                    second as TypefaceRequest,
                    p1 as Function1<TypefaceResult.Immutable, kotlin.Unit>
                )
            }
            12 -> {
                return TypefaceRequestCache.a(
                    first as TypefaceRequestCache,
                    second as TypefaceRequest,
                    p1 as TypefaceResult
                )
            }
            13 -> {
                return EditProcessor.a(
                    first as EditCommand,
                    second as EditProcessor,
                    p1 as EditCommand
                )
            }
            else -> {
                // This branch takes kind 14 and any larger or negative kind.
                return AndroidViewBindingKt.f(
                    first as Fragment,
                    second as ComposeFunction3,
                    p1 as Context
                )
            }
        }
    }
}
