/*
 * Shows the server list overlay and derives what it displays from three inputs: the search text,
 * the All/Favorites filter and the ping cache. On each recomposition it filters the given servers
 * by the trimmed query and the filter, then swaps in a cached latency for any server without its
 * own ping. pingTick is bumped when the cache load runs, so the list recomposes and rereads the
 * cache. Rows are drawn by ServerItemContent with a star button beside each, and ServerItemRow is
 * the row layout that colours the ping by range. Selection, favourites and navigation go out
 * through callbacks; the screen itself keeps only the query, the filter and the tick.
 */
package app.screens

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.FilterSettings
import app.ui.theme.ThemeColors
import app.ui.theme.orangeColor
import app.vpn.Server
import app.vpn2.FavoritesStore
import app.vpn2.PingCache

/**
 * The server list overlay: header (back, title, theme toggle), search by name or country, the
 * All / Favourites chips and one row per server with its measured ping and a favourite star.
 * Choosing a row calls onServerSelected (the caller reconnects when connected).
 */
@Composable
fun ServersScreen(
    servers: List<Server>,
    selectedServer: Server?,
    connectedServer: Server?,
    isDarkTheme: Boolean,
    onThemeToggle: () -> Unit,
    onServerSelected: (Server) -> Unit,
    onFavoriteToggle: (Server) -> Unit,
    onBack: () -> Unit,
    onConnect: (Server, FilterSettings?) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The query lives only while the screen is composed, so leaving and reopening it starts with
    // an empty search.
    val query = remember { mutableStateOf("") }
    val filters = remember { listOf("All", "Favorites") }
    // The filter is the chip label itself. The check below compares against the literal
    // "Favorites", so renaming that label alone would turn the favourites filter off.
    val filter = remember { mutableStateOf<String?>("All") }
    // remember limits init to one call per entry into composition rather than one per
    // recomposition.
    val favorites = remember { FavoritesStore.get().also { it.init(context) } }
    // Collected as state, so adding or removing a favourite recomposes both the stars and the
    // Favorites filter.
    val favoriteIds by favorites.favoriteIds.collectAsState()
    // Measured pings (prefs server_ping_cache), shown again once the latency probes end.
    val pingTick = remember { mutableStateOf(0) }
    // Keyed on servers, so a new list restarts the load. The callback bumps the tick when results
    // arrive later, and the bump right after the call rereads the cache once the call has
    // returned.
    LaunchedEffect(servers) {
        LoadPingCacheAction(context, servers, scope) { pingTick.value++ }
        pingTick.value++
    }
    val textColor = ThemeColors.getPrimaryTextColor(isDarkTheme)

    // Trimmed so surrounding spaces do not block a match, and an empty or all-space query passes
    // every server. Example: " ber" becomes "ber" and matches a city "Berlin", ignoring case.
    val q = query.value.trim()
    // Both tests must hold: a text match on name, country or city, and, under Favorites,
    // membership in favoriteIds. The bare pingTick.value read inside map is what ties this block
    // to the tick, so each bump recomputes the list and rereads PingCache.
    val shown = servers.filter { server ->
        (q.isEmpty() || server.serverName.contains(q, true) || server.country.contains(q, true) ||
            server.city.contains(q, true)) &&
            (filter.value != "Favorites" || favoriteIds.contains(server.serverId))
    }.map { server ->
        pingTick.value
        // A cached latency is used only when the server has no ping of its own (0 or below).
        // Example: ping 0 with a cache entry of 42 becomes a copy with ping 42. Ping 80 stays 80
        // whatever the cache holds, and ping 0 with a 9999 entry stays 0 and shows "—".
        val cached = PingCache.latencyCache[server.serverId]
        // 9999 is the probe's failure value: the server stays not measured.
        if (server.ping <= 0 && cached != null && cached.latency != 9999) server.copy(ping = cached.latency) else server
    }

    // The gradient is applied before the 20 dp side padding, so it reaches the screen edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ThemeColors.getGradientBackground(isDarkTheme))
            .padding(horizontal = 20.dp)
    ) {
        Spacer(Modifier.height(40.dp))
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack, modifier = Modifier.size(44.dp)) {
                    BackIcon(textColor)()
                }
                Text(
                    "Servers",
                    color = textColor,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 8.dp)
                )
            }
            SettingsComponents.showThemeToggleButton(isDarkTheme, onThemeToggle, Modifier.padding(end = 8.dp))
        }
        // The clear icon exists only while the query has text. Pressing it empties the query,
        // which also removes the icon.
        OutlinedTextField(
            value = query.value,
            onValueChange = { query.value = it },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            placeholder = { Text("Search servers", color = textColor.copy(alpha = 0.6f)) },
            leadingIcon = { SearchIcon2(isDarkTheme)() },
            trailingIcon = if (query.value.isNotEmpty()) {
                { IconButton(onClick = { query.value = "" }) { ClearIconLambda(isDarkTheme)() } }
            } else null
        )
        LazyRow(
            modifier = Modifier.padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Every chip is built from the same label list and the same filter state.
            items(filters.size) { index -> ChipItem(filters, filter).Item(this, index) }
        }
        // An empty result covers both a search with no matches and Favorites with no starred
        // servers. In either case the label replaces the list.
        if (shown.isEmpty()) {
            Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                ServersEmptyLabel(context, isDarkTheme)()
            }
        } else {
            // weight(1f) gives the list the Column's remaining height, so it scrolls within the
            // screen. The bottom padding keeps the last row clear of the edge.
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(bottom = 40.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Keys are serverIds, so they must be unique within shown, because Compose rejects
                // duplicate keys in a lazy list. Item state follows the id rather than the
                // position when the filter changes.
                items(shown.size, key = { shown[it].serverId }) { index ->
                    val server = shown[index]
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.weight(1f)) {
                            // ServerItemContent gets the whole filtered list and this row's index,
                            // together with the current selection and connected server to compare
                            // against.
                            ServerItemContent(
                                shown,
                                selectedServer,
                                connectedServer,
                                isDarkTheme,
                                onServerSelected,
                                null
                            )(this@items, index)
                        }
                        IconButton(onClick = { onFavoriteToggle(server) }) {
                            // The star is filled when the store holds the id or when the Server
                            // itself has isFavorite set.
                            FavoriteIconContent(favoriteIds.contains(server.serverId) || server.isFavorite, isDarkTheme)
                        }
                    }
                }
            }
        }
    }
}

/**
 * One server row: flag, country and city, the measured ping with signal bars. Selection tints and
 * enlarges the card and adds the ACTIVE badge; the connected server gets the dark card.
 */
@Composable
fun ServerItemRow(
    server: Server,
    isSelected: Boolean,
    isConnected: Boolean,
    isEnabled: Boolean,
    onServerClick: (Server) -> Unit,
    onServerInfo: ((Server) -> Unit)?
) {
    val accent = orangeColor
    // Connected or enabled rows sit on the dark card and get white text. All other rows use the
    // slate that getToggleTint gives the light theme.
    val textColor = if (isConnected || isEnabled) Color.White else Color(0xFF4A5161)
    val bodyColor = Color(0xFF979EAE)
    // Connected wins over enabled. The base colour is drawn again at 0.9 alpha below, so an
    // enabled row ends at 0.6 × 0.9 = 0.54 opacity of the dark card.
    val bgColor = when {
        isConnected -> Color(0xFF1A1F2E)
        isEnabled -> Color(0xFF1A1F2E).copy(alpha = 0.6f)
        else -> Color.White
    }
    // Fades over 300 ms between clear and a 10% accent wash, which is drawn on top of the base
    // background.
    val animatedBg by animateColorAsState(
        targetValue = if (isSelected) accent.copy(alpha = 0.10f) else Color.Transparent,
        animationSpec = tween(300), label = "background"
    )
    // scale comes before clip and background, so a selected card grows 2% together with its
    // background. clickable comes before padding, so the padded area is tappable too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .scale(if (isSelected) 1.02f else 1f)
            .clip(RoundedCornerShape(16.dp))
            .background(bgColor.copy(alpha = 0.9f))
            .background(animatedBg)
            .clickable { onServerClick(server) }
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A transparent border on unselected rows keeps the flag circle the same size in both
        // states.
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .border(2.dp, if (isSelected) accent else Color.Transparent, CircleShape),
            contentAlignment = Alignment.Center
        ) { Text(server.flag, fontSize = 26.sp) }
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    server.getDisplayCountry(),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = textColor
                )
                if (isSelected) {
                    Spacer(Modifier.width(8.dp))
                    Text(
                        "ACTIVE",
                        modifier = Modifier.clip(RoundedCornerShape(6.dp)).background(accent)
                            .padding(horizontal = 8.dp, vertical = 3.dp),
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = Color.Black
                    )
                }
            }
            Text(server.city, fontSize = 13.sp, color = bodyColor)
        }
        // A ping of 0 or below is not measured yet.
        val ping = server.ping
        // Ranges in ms are checked in order: 0 or below is unmeasured, then under 50, then under
        // 100, and 100 or more each get their own colour. Example: 49 takes the first measured
        // colour, 50 the second, and 100 the last.
        val pingColor = when {
            ping <= 0 -> bodyColor
            ping < 50 -> Color(0xFF4CAF50)
            ping < 100 -> Color(0xFFFFC107)
            else -> Color(0xFFF44336)
        }
        // An unmeasured ping shows a dash instead of a number.
        Text(
            if (ping <= 0) "—" else "$ping ms",
            color = pingColor,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/** Label of a filter chip. */
@Composable
fun ChipLabel(text: String) {
    Text(text)
}
