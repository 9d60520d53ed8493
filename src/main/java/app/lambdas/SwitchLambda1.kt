/*
 * Dispatches one Function1 call on kind, casting the two captured values and the argument to the
 * types that branch expects. The branches toggle a server favorite in both the store and the list
 * state, react to a route name, register a lifecycle observer, or emit chip rows into a lazy list.
 * If the captured values do not match the kind, the cast throws ClassCastException. Every branch
 * returns Unit except kind 5, which returns a CleanupHandle.
 */
package app.lambdas

import app.screens.ChipItem
import app.screens.CleanupHandle
import app.screens.IndexAccessLambda
import app.screens.LifecycleEventHandler
import app.vpn.Server
import app.vpn2.FavoritesStore
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.valtavo.ralnora.viewmodels.ValvaRixViewModel
import kotlin.jvm.functions.Function1

/**
 * The kind selects one branch with fixed casts for first, second and p1; other kinds do nothing.
 */
class SwitchLambda1(val kind: Int, val first: Any?, val second: Any?) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Any kind other than 3 to 6 falls to else and returns Unit with no effect.
        when (kind) {
            3 -> {
                val server = p1 as Server
                val favoritesManager = first as FavoritesStore
                val servers = second as MutableState<List<Server>>

                val serverId = server.id

                // Toggle favorite in storage first
                val current = favoritesManager.favoriteIds.value.toMutableSet()

                if (current.contains(serverId)) {
                    current.remove(serverId)
                } else {
                    current.add(serverId)
                }
                // The set is a copy from toMutableSet, and the state gets a new value rather than
                // an in-place change.
                favoritesManager.favoriteIds.value = current
                // The same set is saved under "favorite_servers", and apply() writes it in the
                // background.
                favoritesManager.prefs.edit().putStringSet("favorite_servers", current).apply()

                // Update UI state to reflect favorite change
                servers.value = servers.value.map { s ->
                    if (s.id == serverId) {
                        // The flag comes from the store after the write, not from the local
                        // toggle, and only the matching server's entry is replaced.
                        s.copy(isFavorite = favoritesManager.isFavorite(serverId))
                    } else {
                        s
                    }
                }
                return kotlin.Unit

            }
            4 -> {
                val route = p1 as String

                // Route names other than these two leave everything unchanged.
                if (route == "servers") {
                    (second as MutableState<Any?>).value = true
                } else if (route == "settings") {
                    (first as Function1<Int, kotlin.Unit>).invoke(2)
                }
                return kotlin.Unit
            }
            5 -> {
                val observer = LifecycleEventHandler(
                    second as ValvaRixViewModel,
                    0
                )

                val owner = first as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                // The handle gets the same owner and observer instance that were just registered.
                return CleanupHandle(0, owner, observer)
            }
            6 -> {
                // The seven strings are read from the Context again on each invoke.
                val items = listOf(*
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

                // The list and its size feed both the chip and the index lambda, so indices stay
                // within 0 to 6.
                val chip = ChipItem(
                    items,
                    second as MutableState<String?>
                )
                (p1 as LazyListScope).items(
                    items.size,
                    null,
                    IndexAccessLambda(
                        items,
                        0
                    )
                ) { index -> chip.Item(this, index) }
                return kotlin.Unit
            }
            else -> return kotlin.Unit
        }
    }
}
