package app.vpn2

import androidx.compose.runtime.mutableStateOf
import app.lambdas.SwitchLambda1
import app.vpn.Server
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Favorites Store - manages favorited servers.
 */
class FavoritesStore private constructor() {
    
    companion object {
        @Volatile
        private var INSTANCE: FavoritesStore? = null
        
        fun getInstance(): FavoritesStore {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: FavoritesStore().also { INSTANCE = it }
            }
        }

        /** Same instance, under the name the navigation code uses. */
        @JvmStatic
        fun get(): FavoritesStore = getInstance()
    }
    
    /**
     * Only init touches prefs, so isFavorite works before init but returns false for every ID.
     */
    lateinit var prefs: android.content.SharedPreferences
    
    private val _favoriteIds = MutableStateFlow<Set<String>>(emptySet())

    /** The favourite ids; SwitchLambda1 (kind 3) writes it when a favourite is toggled. */
    val favoriteIds: MutableStateFlow<Set<String>> get() = _favoriteIds
    
    /**
     * Initialize the store with context.
     */
    fun init(context: android.content.Context) {
        // Calling init again reloads from prefs and replaces the in-memory set.
        prefs = context.getSharedPreferences("favorites_prefs", android.content.Context.MODE_PRIVATE)
        // A missing key yields the empty default, and the elvis covers a null return.
        val ids = prefs.getStringSet("favorite_servers", emptySet()) ?: emptySet()
        _favoriteIds.value = ids
    }
    
    fun isFavorite(serverId: String): Boolean = _favoriteIds.value.contains(serverId)

    /**
     * Toggles [server] as a favourite, saves the set, and returns [servers] with that server's
     * isFavorite flag updated. The body is SwitchLambda1's kind 3.
     */
    fun toggleFavorite(server: Server, servers: List<Server>): List<Server> {
        val state = mutableStateOf(servers)
        SwitchLambda1(3, this, state).invoke(server)
        return state.value
    }
}
