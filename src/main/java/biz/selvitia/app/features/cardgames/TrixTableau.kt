/*
 * Renders shared card-game table areas from a RoomServiceReply: two public card rails and the trix
 * layout. Both read the reply's flat record list and pick card records by their zone field. The
 * rails also match seat records by index to label each card with its player. TrixTableau splits
 * card indexes 0..51 into four suits of thirteen and lays them out two suits per row. Each suit
 * gets a scrolling row that highlights the card named by the layout_owners record and scrolls to
 * it when it is present.
 */
package biz.selvitia.app.features.cardgames

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.core.util.xmpp.RoomServiceReply

/**
 * Shows the cards in the "captured" zone under the captured-penalties header, or nothing when
 * there are none.
 */
@Composable
fun CapturedPenaltyCards(reply: RoomServiceReply) {
    PublicCardRail(
        reply = reply,
        zone = "captured",
        headerRes = R.string.card_game_captured_penalties,
        testTag = "captured-penalty",
    )
}

/**
 * Shows the cards in the "exposed_twos" zone, labelled with the player who holds each card.
 */
@Composable
fun ExposedPartnershipCards(reply: RoomServiceReply) {
    PublicCardRail(
        reply = reply,
        zone = "exposed_twos",
        headerRes = R.string.card_game_exposed_twos,
        testTag = "exposed-two",
    )
}

/**
 * Shared rail that draws a header and a horizontal row of one zone's cards, each with the name of
 * the seat that holds it.
 */
@Composable
private fun PublicCardRail(
    reply: RoomServiceReply,
    zone: String,
    @StringRes headerRes: Int,
    testTag: String,
) {
    val context = LocalContext.current
    val cards = reply.records.filter { it.kind == "card" && it["zone"] == zone }
    // An empty zone emits no UI at all, not even the header.
    if (cards.isEmpty()) return
    Column(
        modifier = Modifier.fillMaxWidth().testTag(testTag),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(headerRes),
            color = Color.White,
            style = MaterialTheme.typography.bodyMedium,
        )
        LazyRow(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Keys combine seat and card id, so one card id can appear once per seat. Two records
            // with the same seat and id would give LazyRow a duplicate key, which it does not
            // accept.
            items(cards, key = { it.seatPlayerKey() }) { card ->
                val seat = reply.records.firstOrNull {
                    it.kind == "seat" && it["index"] == card["seat"]
                }
                // With no matching seat record the name stays null, and the label renders as an
                // empty string.
                val name = seat?.let { seatRecord ->
                    val computerName: (Int) -> String = remember(context) {
                        { number -> context.getString(R.string.card_game_computer_number, number) }
                    }
                    cardPlayerName(seatRecord, computerName)
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = name.orEmpty(),
                        color = Color.White,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The "id" field is read as a number and used directly as the PlayingCard
                    // index. The tag carries the seat so tests can tell rails apart per player.
                    PlayingCard(
                        index = card.number("id").toInt(),
                        modifier = Modifier.size(width = 40.dp, height = 44.dp),
                        tag = "$testTag-${card["seat"]}",
                    )
                }
            }
        }
    }
}

/**
 * Builds a key such as "2:40" for the card with id 40 at seat 2.
 */
private fun RoomServiceRecord.seatPlayerKey(): String = "${this["seat"]}:${this["id"]}"

@Composable
fun TrixTableau(
    trix: List<Int>,
    reply: RoomServiceReply,
) {
    // Only the first layout_owners card record is used. Its "id" names the card to highlight in
    // the layout.
    val owners = reply.records
        .firstOrNull { it.kind == "card" && it["zone"] == "layout_owners" }
    Column(
        modifier = Modifier.fillMaxWidth().testTag("trix-layout"),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Suits 0 and 1 share the first row and suits 2 and 3 the second.
        listOf(0 until 2, 2 until 4).forEach { suits ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // A card belongs to suit card / 13. For example, 22 gives 22 / 13 = 1, the second
                // symbol. Out-of-range values and repeats are dropped, and the rest are sorted low
                // to high.
                suits.forEach { suit ->
                    val cards = trix
                        .filter { it in 0..51 && it / 13 == suit }
                        .distinct()
                        .sorted()
                    Column(
                        modifier = Modifier.weight(1f).testTag("trix-layout-suit-$suit"),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The header pairs the suit symbol with the number of that suit's cards
                        // already on the table.
                        Text(
                            text = stringResource(
                                R.string.card_game_suit_progress,
                                listOf("♣", "♦", "♥", "♠")[suit],
                                cards.size,
                            ),
                            color = Color.White,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // Forces left-to-right layout so each suit reads from low to high even in
                        // right-to-left locales.
                        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                            trixTableauCardContent(
                                owners = owners,
                                cards = cards,
                                suit = suit,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun trixTableauCardContent(
    owners: RoomServiceRecord?,
    cards: List<Int>,
    suit: Int,
) {
    val listState = rememberLazyListState()
    val ownerKey = owners?.get("id")
    // Re-runs whenever the owner id or the suit's card list changes, so the row follows newly
    // played cards.
    LaunchedEffect(ownerKey, cards) {
        val ownerCard = owners?.get("id")?.toIntOrNull()
        val focusIndex = cards.indexOf(ownerCard)
        // indexOf returns -1 when the owner card is absent, is in another suit, or has a
        // non-numeric id. In those cases the row does not scroll.
        if (focusIndex >= 0) listState.animateScrollToItem(focusIndex)
    }
    LazyRow(
        modifier = Modifier.fillMaxWidth().height(46.dp),
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        if (cards.isEmpty()) {
            // Faded jack marks where an empty suit's layout starts.
            item {
                // The placeholder index is suit * 13 + 9. For suit 2 that is 35.
                PlayingCard(
                    index = suit * 13 + 9,
                    modifier = Modifier.size(width = 40.dp, height = 44.dp)
                        .graphicsLayer { alpha = 0.30f },
                    tag = "trix-jack-anchor",
                )
            }
        }
        // Each card is keyed by its own index, which the earlier distinct() keeps unique.
        items(cards, key = { it }) { card ->
            PlayingCard(
                index = card,
                modifier = Modifier.size(width = 40.dp, height = 44.dp),
                selected = owners?.get("id")?.toIntOrNull() == card,
                tag = "trix-tableau",
            )
        }
    }
}
