/*
 * Shows the signed-in user's card-game subscriptions, one section per CardGame entry. Each game
 * gets its own CardGameViewModel, which loads subscription records in pages and reports how many
 * are loaded through countChanged. Tapping a record's shop button opens CardGameShopDialog for
 * that room.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.hilt.navigation.compose.hiltViewModel

import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

import java.text.DateFormat
import java.util.Date

import androidx.compose.material3.Card
import androidx.compose.material3.Button

@Composable
fun CardGameSubscriptions(
    xmppManager: XmppManager,
    countChanged: (CardGame, Int) -> Unit
) {
    val currentJid by xmppManager.authenticatedUserJid.collectAsState()
    // Everything below is recreated when the signed-in account changes.
    key(currentJid) {
        // Holds the game and the full room string of the record whose shop button was tapped; null
        // means no dialog is shown.
        var pendingShop by remember { mutableStateOf<Pair<CardGame, String>?>(null) }

        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            CardGame.entries.forEach { game ->
                key(game) {
                    // The key includes the JID, so each account gets its own ViewModel in the
                    // store owner and never sees another account's loaded state.
                    val subscriptionOwnerKey = "card-subscriptions:${game.id}:$currentJid"
                    val viewModel: CardGameViewModel = hiltViewModel(
                        key = subscriptionOwnerKey,
                        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                        }
                    )
                    val state by viewModel.state.collectAsState()
                    // Only records whose kind is "subscription" are shown and counted.
                    val subscriptions = state.catalog.records.filter { it.kind == "subscription" }

                    // This runs on first composition and again if the game or account changes: it
                    // binds first, then requests the first page by calling catalog without a
                    // cursor.
                    LaunchedEffect(game, currentJid) {
                        viewModel.bind(game, "", true)
                        viewModel.catalog()
                    }
                    // This restarts only when the filtered list changes by equality, so the parent
                    // is told the new size after each load. The count covers loaded pages only.
                    LaunchedEffect(subscriptions) {
                        countChanged(game, subscriptions.size)
                    }

                    subscriptions.forEach { record ->
                        Card(Modifier.fillMaxWidth()) {
                            Column(
                                modifier = Modifier.padding(16.dp),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(stringResource(game.title()))
                                // Only the part before '@' is shown, so "abc@x" displays as "abc".
                                // The full room string still goes to the dialog.
                                Text(record["room"].substringBefore('@'))
                                // expires-at is read as seconds and turned into milliseconds for
                                // Date, so 90 becomes 90000. It is formatted in the device's short
                                // date and time style.
                                val expiresAt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(record.number("expires-at") * 1000))
                                Text(expiresAt)
                                Button(onClick = { pendingShop = game to record["room"] }, content = { Text(stringResource(id = R.string.shop)) })
                            }
                        }
                    }

                    // The button appears only while the catalog holds a non-blank
                    // next-subscriptions cursor. It is disabled while busy, so it can't start a
                    // second request during a load.
                    if (!state.catalog["next-subscriptions"].isNullOrBlank()) {
                        Button(
                            onClick = { viewModel.catalog(state.catalog["next-subscriptions"]) },
                            enabled = !state.busy,
                            content = { Text(stringResource(id = R.string.load_more)) }
                        )
                    }
                }
            }
        }

        // The dialog's dismiss callback sets pendingShop back to null, which closes the dialog.
        pendingShop?.let { (game, room) ->
            CardGameShopDialog(game, xmppManager, room) { pendingShop = null }
        }
    }
}
