/*
 * Runs the games a user can start in a room, where each game stays available until an expiry time
 * in epoch seconds. Each game panel reports its expiry, the dock keeps those times in a map, and a
 * clock that ticks only when the next expiry passes turns the map into the set of available games.
 * The bottom-sheet launcher lists that set plus any extra entries, and tapping a game sets the
 * selection that opens the matching panel. Dock state resets when the user id or signed-in account
 * changes, and rememberRoomGameManagement separately collects each game's manage permission from
 * the manager.
 */
package biz.selvitia.app.features.roomgames

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.cardgames.CardGame
import biz.selvitia.app.features.cardgames.CardGameRoomPanel
import biz.selvitia.app.features.xo.XoRoomPanel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Outside any RoomGameScope this falls back to XO, so per-game lookups still resolve instead of
 * failing.
 */
val LocalRoomGame = staticCompositionLocalOf { RoomGame.XO }
/**
 * Null outside the dock; inside it, every panel shares the one expansion it provides.
 */
val LocalRoomGameExpansion = staticCompositionLocalOf<RoomGameExpansion?> { null }

@Composable
fun roomGameStringResource(id: Int, vararg formatArgs: Any): String =
    stringResource(LocalRoomGame.current.text(id), *formatArgs)

@Composable
fun RoomGameScope(game: RoomGame, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalRoomGame provides game, content)
}

@Composable
internal fun RoomGameTile(
    id: String,
    label: Int,
    onClick: () -> Unit,
    glyph: @Composable () -> Unit,
) {
    ElevatedCard(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("room-game-tile-$id"),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            glyph()
            Text(
                text = stringResource(label),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall,
            )
        }
    }
}

@Composable
fun RoomGamesDock(
    myUserId: String,
    manager: XmppManager,
    onXoAssignedChanged: () -> Unit,
    onXoHasStartionChanged: () -> Unit,
    onXoOutcomeChanged: () -> Unit,
    onChessAssignedChanged: () -> Unit,
    onChessHasStartionChanged: () -> Unit,
    onChessOutcomeChanged: () -> Unit,
    launcherOpen: Boolean = false,
    onDismissLauncher: () -> Unit = {},
    onAvailabilityChanged: (Boolean) -> Unit = {},
    extraLauncherEntries: List<RoomGameActivityEntry> = emptyList(),
) {
    val account by manager.authenticatedUserJid.collectAsState()
    // Keyed on user and account so a new sign-in gets a fresh expansion, not one carried over from
    // the last account.
    val expansion = remember(myUserId, account) { RoomGameExpansion() }
    // Expiry times in epoch seconds, filled in only through the panels' callbacks; a game with no
    // entry counts as unavailable.
    var expiries by remember(myUserId, account) { mutableStateOf<Map<RoomGame, Long>>(emptyMap()) }
    var now by remember(myUserId, account) {
        mutableLongStateOf(System.currentTimeMillis() / 1_000L)
    }
    // Refresh the clock when the soonest pending expiry passes, waiting at most a day at a time.
    LaunchedEffect(expiries, myUserId, account) {
        while (true) {
            // Update the clock before picking the next expiry, or an expiry that has just passed
            // would still look pending.
            now = System.currentTimeMillis() / 1_000L
            val next = expiries.values
                .filter { it > now }
                .minOrNull() ?: return@LaunchedEffect
            // Sleep until the nearest expiry, capped at one day. With now=1000 and next=1090 the
            // wait is 90 seconds, then the loop re-reads the clock; with none pending the effect
            // ends, and a new expiries map restarts it.
            delay((next - now).coerceAtMost(86_400L) * 1_000L)
        }
    }
    // An expiry equal to now already counts as expired, since the filter needs a strictly later
    // time (expiry 100 at now 100 is out).
    val available = activeRoomGames(expiries, now)
    val hasEntries = available.isNotEmpty() || extraLauncherEntries.isNotEmpty()
    // Reports availability upward and closes an open launcher once nothing is left to show, so an
    // empty sheet never stays up.
    LaunchedEffect(hasEntries, launcherOpen) {
        onAvailabilityChanged(hasEntries)
        if (!hasEntries && launcherOpen) onDismissLauncher()
    }
    var selected by remember(myUserId, account) { mutableStateOf<RoomGame?>(null) }
    LaunchedEffect(available, selected) {
        // Drops a selection whose game has expired, closing its panel.
        if (selected != null && selected !in available) selected = null
    }

    RoomGamesLauncher(
        activeGames = available,
        open = launcherOpen,
        onSelect = {
            selected = it
            onDismissLauncher()
        },
        onDismiss = onDismissLauncher,
        extraEntries = extraLauncherEntries,
    )
    // Each panel receives the positional arguments selected flag, close callback, availability and
    // an expiry reporter that merges its time into the map under its own game.
    CompositionLocalProvider(LocalRoomGameExpansion provides expansion) {
        RoomGameScope(RoomGame.XO) {
            XoRoomPanel(
                myUserId,
                manager,
                onXoAssignedChanged,
                onXoHasStartionChanged,
                onXoOutcomeChanged,
                selected == RoomGame.XO,
                { selected = null },
                available.contains(RoomGame.XO),
                { expiries = expiries + (RoomGame.XO to it) },
            )
        }
        RoomGameScope(RoomGame.CHESS) {
            XoRoomPanel(
                myUserId,
                manager,
                onChessAssignedChanged,
                onChessHasStartionChanged,
                onChessOutcomeChanged,
                selected == RoomGame.CHESS,
                { selected = null },
                available.contains(RoomGame.CHESS),
                { expiries = expiries + (RoomGame.CHESS to it) },
            )
        }
        CardGame.entries.forEach { cardGame ->
            val game = if (cardGame == CardGame.TARNEEB41) RoomGame.TARNEEB41 else RoomGame.TRIX
            CardGameRoomPanel(
                cardGame,
                myUserId,
                manager,
                selected == game,
                { selected = null },
                { expiries = expiries + (game to it) },
            )
        }
    }
}

fun activeRoomGames(expiries: Map<RoomGame, Long>, nowSeconds: Long): Set<RoomGame> {
    // Only games whose expiry is strictly after nowSeconds are kept; an empty map gives an empty
    // set.
    return expiries.filterValues { it > nowSeconds }.keys
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomGamesLauncher(
    activeGames: Set<RoomGame>,
    open: Boolean,
    onSelect: (RoomGame) -> Unit,
    onDismiss: () -> Unit,
    extraEntries: List<RoomGameActivityEntry> = emptyList(),
) {
    // && binds tighter than ||, so nothing shows when the sheet is closed or when both lists are
    // empty.
    if (!open || activeGames.isEmpty() && extraEntries.isEmpty()) return
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .navigationBarsPadding(),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.room_games_title),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleLarge,
                )
                IconButton(onClick = onDismiss) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                }
            }

            val configuration = LocalConfiguration.current
            // Roughly one column per 120dp after 40dp of side padding, kept within 2 to 4: 400dp
            // gives (360/120)=3, 300dp gives 2, 1000dp is capped at 4.
            val columns = ((configuration.screenWidthDp - 40) / 120).coerceIn(2, 4)
            // Ceiling division of the tile count by the column count: 5 tiles over 3 columns gives
            // (5+2)/3 = 2 rows.
            val rows = (extraEntries.size + activeGames.size + columns - 1) / columns
            // Height is the smallest of 420dp, the rows at 142dp each plus 24dp, and the screen
            // height minus 140dp with a 120dp floor. Two rows on a 500dp-tall screen give min(420,
            // 308, 360) = 308dp.
            val gridHeight = minOf(
                420.dp,
                (rows * 142 + 24).dp,
                (configuration.screenHeightDp - 140).coerceAtLeast(120).dp,
            )
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = gridHeight)
                    .testTag("room-games-grid"),
                contentPadding = PaddingValues(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Short screens under 400dp get smaller glyphs so the tiles fit.
                val glyphSize = if (configuration.screenHeightDp < 400) 48.dp else 64.dp
                // Iterating RoomGame.entries rather than the set keeps tiles in enum order no
                // matter how the set was built.
                items(RoomGame.entries.filter { it in activeGames }, key = { it.id }) { game ->
                    RoomGameTile(
                        id = game.name.lowercase(),
                        label = when (game) {
                            RoomGame.XO -> R.string.xo_room_title
                            RoomGame.CHESS -> R.string.chess_room_title
                            RoomGame.TRIX -> R.string.trix_room_title
                            RoomGame.TARNEEB41 -> R.string.tarneeb41_room_title
                        },
                        onClick = { onSelect(game) },
                        glyph = {
                            Box(modifier = Modifier.size(glyphSize), contentAlignment = Alignment.Center) {
                                // The glyph is just the first letter of the enum name.
                                Text(text = game.name.take(1), style = MaterialTheme.typography.headlineMedium)
                            }
                        },
                    )
                }
                items(extraEntries, key = { it.id }) { entry ->
                    RoomGameTile(
                        id = entry.id.toString(),
                        label = entry.title,
                        onClick = { entry.open(); onDismiss() },
                        glyph = {
                            Icon(
                                imageVector = Icons.Filled.PlayArrow,
                                contentDescription = null,
                                modifier = Modifier.size(glyphSize),
                            )
                        },
                    )
                }
            }
        }
    }
}

@Composable
fun rememberRoomGameManagement(manager: XmppManager): Map<RoomGame, Boolean> {
    val account by manager.authenticatedUserJid.collectAsState()
    val platformAccess by manager.platformAccess.collectAsState()
    // Keyed on manager and account so a switch of either starts from an empty map rather than the
    // old user's rights.
    var access by remember(manager, account) { mutableStateOf<Map<RoomGame, Boolean>>(emptyMap()) }
    // Re-runs when the grants revision or the owner changes, not only on sign-in, so permission
    // changes are re-checked.
    LaunchedEffect(manager, account, platformAccess?.grants?.revision, platformAccess?.owner) {
        // Clearing first means a game with no entry is still being checked, and no earlier answer
        // outlives the new query.
        access = emptyMap()
        // With no signed-in account the map stays empty and no query is made.
        if (account.isNullOrBlank()) return@LaunchedEffect
        // Each game is checked on its own so one slow answer does not hold back the others.
        for (game in RoomGame.entries) {
            // The launches are children of the effect, so they are cancelled when its keys change
            // and a late answer cannot land in a newer map.
            launch {
                val canManage = manager.canManageRoomGame(game, account)
                // The map is re-read when each answer arrives, so results add up in any order
                // instead of overwriting each other.
                access = access + (game to canManage)
            }
        }
    }
    return access
}
