package app.vpn2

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
    }
    
    /**
     * Only init touches prefs, so isFavorite works before init but returns false for every ID.
     */
    private lateinit var prefs: android.content.SharedPreferences
    
    private val _favoriteIds = MutableStateFlow<Set<String>>(emptySet())
    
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
}
