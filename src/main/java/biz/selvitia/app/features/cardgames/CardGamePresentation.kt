/*
 * Pure functions that read a RoomServiceReply and turn server state into card-game UI values. The
 * match record supplies the seat, turn and flags, which are checked against "seat" and "card"
 * records to find the account's seat and whether a card is playable now. Server codes map to
 * string ids, and unknown phases or contracts fall back to the playing label.
 */
package biz.selvitia.app.features.cardgames

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.core.util.xmpp.RoomServiceReply

/** تنسيقات صرفة: تحول حالة الخادم إلى واجهة. */
internal fun participantSeat(reply: RoomServiceReply, account: String?): Int? {
    val match = reply.match ?: return null
    val seat = match["seat"].toIntOrNull()?.takeIf { it in 0..3 } ?: return null
    if (account == null) return null
    val owner = reply.records.any { it.kind == "seat" && it["index"].toIntOrNull() == seat && it["player"] == account }
    return seat.takeIf { owner }
}

internal fun canPlayCard(reply: RoomServiceReply, account: String?, card: Int): Boolean {
    val match = reply.match ?: return false
    val seat = match["seat"].toIntOrNull()?.takeIf { it in 0..3 } ?: return false
    // Only the first seat record for the index counts. Every condition below must hold, including
    // a zero review deadline and the card being both in the legal list and in a hand card record.
    val owner = reply.records.firstOrNull { it.kind == "seat" && it["index"].toIntOrNull() == seat }
    return owner != null &&
        account != null &&
        owner["player"] == account &&
        match["status"] == "playing" &&
        match["paused"] != "true" &&
        match.number("review_until") == 0L &&
        match["phase"] == "playing" &&
        match["turn"].toIntOrNull() == seat &&
        card in match.indices("legal") &&
        reply.records.any { it.kind == "card" && it["zone"] == "hand" && it["id"].toIntOrNull() == card }
}

internal fun cardPlayerName(player: RoomServiceRecord, computer: (Int) -> String): String =
    if (player["player"] == "bot") computer(player.number("index").toInt() + 1)
    else player["name"].ifBlank { player["player"].substringBefore('@') }

internal fun cardPhase(value: String): Int = when (value) {
    "bidding" -> R.string.card_game_bidding
    "choosing" -> R.string.card_game_choosing
    "reviewing" -> R.string.card_game_reviewing
    "trick_review" -> R.string.card_game_review_cards
    "hand_finished", "contract_finished", "redeal" -> R.string.card_game_hand_finished
    "finished" -> R.string.card_game_finished
    else -> R.string.card_game_playing
}

internal fun cardContract(value: String): Int = when (value) {
    "queens" -> R.string.card_game_queens
    "diamonds" -> R.string.card_game_diamonds
    "king" -> R.string.card_game_king
    "trix" -> R.string.card_game_trix_contract
    "collections" -> R.string.card_game_collections
    else -> R.string.card_game_playing
}

internal fun CardGame.title(): Int = when (this) {
    // The when has no else, so adding a CardGame value fails compilation until a title is mapped
    // here.
    CardGame.TARNEEB41 -> R.string.card_game_tarneeb41
    CardGame.TRIX -> R.string.card_game_trix
}

val RoomServiceReply.match: RoomServiceRecord? get() = records.firstOrNull { it.kind == "match" }
/**
 * Non-numeric entries are dropped, so "3,x,17" gives [3, 17] and an empty value gives an empty
 * list.
 */
fun RoomServiceRecord.indices(key: String): List<Int> =
    this[key].split(',').mapNotNull { it.toIntOrNull() }
