/*
 * Builds the entertainment admin hub and routes between its sub-screens.
 * PlatformEntertainmentAdminScreen reads the signed-in JID and the per-game management map from
 * the XmppManager. It then shows one of three views: the account restriction screen, the games
 * admin screen or the hub list. The card game admin dialog can be drawn on top of whichever view
 * is showing. EntertainmentAdminScreen holds no state and only reports taps through callbacks, so
 * its caller decides what each card opens.
 */
package biz.selvitia.app.features.admin

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.cardgames.CardGame
import biz.selvitia.app.features.cardgames.CardGameAdminDialog
import biz.selvitia.app.features.games.GamesAdminScreen
import biz.selvitia.app.features.roomgames.RoomGame
import biz.selvitia.app.features.roomgames.RoomGameArtwork
import biz.selvitia.app.features.roomgames.rememberRoomGameManagement
import androidx.compose.material.icons.filled.SportsEsports

/**
 * Cards appear in a fixed order: XO, chess, Tarneeb, Trix, games admin, then account restriction.
 * The card-game flags default to false, so callers that omit them get no Tarneeb or Trix entries.
 */
@Composable
fun EntertainmentAdminScreen(
    xoEnabled: Boolean,
    chessEnabled: Boolean,
    isOwner: Boolean,
    onXoAdmin: () -> Unit,
    onChessAdmin: () -> Unit,
    onGamesAdmin: () -> Unit,
    onBack: () -> Unit,
    tarneebEnabled: Boolean = false,
    trixEnabled: Boolean = false,
    onTarneebAdmin: () -> Unit = {},
    onTrixAdmin: () -> Unit = {},
    onAccountRestrictionAdmin: (() -> Unit)? = null,
) {
    // System back and the toolbar arrow both invoke onBack, so both leave the hub the same way.
    BackHandler(onBack = onBack)
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = { Text(stringResource(R.string.entertainment_admin)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).testTag("entertainment-admin-list"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // One entry per enabled entertainment.
            if (xoEnabled) {
                item {
                    EntertainmentServiceCard(
                        titleRes = R.string.xo_admin,
                        onClick = onXoAdmin,
                        game = RoomGame.XO,
                    )
                }
            }
            if (chessEnabled) {
                item {
                    EntertainmentServiceCard(
                        titleRes = R.string.chess_admin,
                        onClick = onChessAdmin,
                        game = RoomGame.CHESS,
                    )
                }
            }
            if (tarneebEnabled) {
                item {
                    EntertainmentServiceCard(
                        titleRes = R.string.card_game_tarneeb_admin,
                        onClick = onTarneebAdmin,
                        game = RoomGame.TARNEEB41,
                    )
                }
            }
            if (trixEnabled) {
                item {
                    EntertainmentServiceCard(
                        titleRes = R.string.card_game_trix_admin,
                        onClick = onTrixAdmin,
                        game = RoomGame.TRIX,
                    )
                }
            }
            // The games admin card depends only on isOwner, separately from whether a restriction
            // callback was supplied.
            if (isOwner) {
                item {
                    EntertainmentServiceCard(
                        titleRes = R.string.games_admin,
                        onClick = onGamesAdmin,
                    )
                }
            }
            // The account-scoped game ban entry is only passed for the owner.
            if (onAccountRestrictionAdmin != null) {
                item {
                    EntertainmentServiceCard(
                        titleRes = R.string.game_restriction_title,
                        onClick = onAccountRestrictionAdmin,
                    )
                }
            }
        }
    }
}

/**
 * One entry in the entertainment admin hub. The [game] artwork is shown when
 * the entry refers to a single room game; otherwise a generic icon is used.
 */
@Composable
private fun EntertainmentServiceCard(
    titleRes: Int,
    onClick: () -> Unit,
    game: RoomGame? = null,
) {
    // The click target sits on the ListItem modifier, so only the list item area inside the card
    // reacts to taps.
    Card(
        shape = MaterialTheme.shapes.large,
    ) {
        ListItem(
            headlineContent = { Text(stringResource(titleRes)) },
            modifier = Modifier.clickable(onClick = onClick),
            leadingContent = {
                if (game != null) {
                    // Room-game entries show artwork at 48 dp; entries without a game fall back to
                    // the vector icon below.
                    RoomGameArtwork(game, Dp(48f))
                } else {
                    Icon(Icons.Filled.SportsEsports, contentDescription = null)
                }
            },
        )
    }
}

/**
 * The entertainment admin hub. The games admin screen and the account-scoped
 * game restriction screen are only reachable for the owner account.
 */
@Composable
fun PlatformEntertainmentAdminScreen(
    manager: XmppManager,
    onXoAdmin: () -> Unit,
    onChessAdmin: () -> Unit,
    onBack: () -> Unit,
) {
    // The JID comes from a state flow, so it recomposes on login changes; while it is null,
    // isOwner is false.
    val myJid by manager.authenticatedUserJid.collectAsState()
    val management = rememberRoomGameManagement(manager)
    // Only the part before '@' is compared. For example, "owner@host/res" gives "owner" and
    // matches, while "owner2@host" does not. A JID with no '@' is compared whole.
    val isOwner = myJid?.substringBefore('@') == "owner"
    // Keying on myJid clears any open dialog and sub-screen flag when the signed-in account
    // changes.
    var cardGame by remember(myJid) { mutableStateOf<CardGame?>(null) }
    // Only this flag is saveable, so the games admin view survives configuration changes, while
    // accountAdmin and cardGame reset.
    var restriction by rememberSaveable(myJid) { mutableStateOf(false) }
    var accountAdmin by remember(myJid) { mutableStateOf(false) }
    when {
        // Account admin is checked first and wins if both flags are set. The isOwner guard sends a
        // non-owner back to the hub even if a flag is true.
        accountAdmin && isOwner -> {
            val closeAccountAdmin = { accountAdmin = false }
            // While this branch is shown, system back closes the sub-screen instead of leaving the
            // hub, because the hub's own handler is not composed.
            BackHandler(onBack = closeAccountAdmin)
            // The same close lambda goes to both the wrapper and the inner screen, so either one
            // can return to the hub.
            AccountBoundAdminContent(manager, closeAccountAdmin) {
                AccountRestrictionAdminScreen(manager, AccountRestrictionFeature.Games, closeAccountAdmin)
            }
        }
        restriction && isOwner -> {
            BackHandler(onBack = { restriction = false })
            // The trailing lambda clears the flag, which selects the hub branch on the next
            // recomposition.
            GamesAdminScreen(manager) { restriction = false }
        }
        else -> EntertainmentAdminScreen(
            xoEnabled = management[RoomGame.XO] == true,
            chessEnabled = management[RoomGame.CHESS] == true,
            isOwner = isOwner,
            onXoAdmin = onXoAdmin,
            onChessAdmin = onChessAdmin,
            onGamesAdmin = { restriction = true },
            onBack = onBack,
            tarneebEnabled = management[RoomGame.TARNEEB41] == true,
            trixEnabled = management[RoomGame.TRIX] == true,
            onTarneebAdmin = { cardGame = CardGame.TARNEEB41 },
            onTrixAdmin = { cardGame = CardGame.TRIX },
            onAccountRestrictionAdmin = if (isOwner) { { accountAdmin = true } } else null,
        )
    }
    // The dialog is composed after the when block, so it overlays the current view. It is opened
    // only from the hub's card callbacks and is dismissed by resetting cardGame to null.
    cardGame?.let { game ->
        CardGameAdminDialog(game, manager) { cardGame = null }
    }
}
