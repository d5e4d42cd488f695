/*
 * Turns a room reply into a result notice, or returns null when the match cannot be shown. The
 * match must be finished, with an id and a positive end time. It needs exactly four seats indexed
 * 0 to 3, and a mode the game supports.
 */
package biz.selvitia.app.features.cardgames

import biz.selvitia.app.core.util.xmpp.RoomServiceReply

fun cardGameResultPresentation(game: CardGame, reply: RoomServiceReply): RoomGameResultNotice? {
    val match = reply.match ?: return null
    if (match["status"] != "finished" || match["id"].isNullOrBlank() || match.number("ended_at") <= 0L) {
        return null
    }
    val seats = reply.records.filter { it.kind == "seat" }
    // Comparing index sets rejects duplicate or missing seats, so the later non-null index parse
    // cannot fail.
    if (seats.size != 4 || seats.mapNotNull { it["index"]?.toIntOrNull() }.toSet() != (0..3).toSet()) {
        return null
    }
    val mode = match["mode"]?.takeIf { it in setOf("individual", "partnership") } ?: return null
    if (mode == "individual" && !game.supportsIndividual) return null
    // Only a "completed" match has winners. Any other reason marks every seat as a non-winner.
    val winners = if (match["reason"] == "completed") match.indices("winners") else emptySet()
    val notice = RoomGameResultNotice(
        game = game,
        match = match["id"],
        mode = mode,
        reason = match["reason"],
        endedAt = match.number("ended_at"),
        duration = if (match.number("started_at") > 0L) {
            (match.number("ended_at") - match.number("started_at")).coerceAtLeast(0L)
        } else 0L,
        seats = seats.map { seat ->
            val index = seat["index"]!!.toInt()
            RoomGameResultNotice.Seat(
                index = index,
                name = seat["name"].takeUnless { it.isNullOrBlank() } ?: seat["player"].orEmpty().substringBefore('@'),
                winner = index in winners,
                computer = seat["player"] == "bot",
                score = seat.number("scores").toInt()
            )
        }.sortedBy { it.index },
        endedBySeat = match["reason"].takeIf {
            it != "completed" && !match["ended_by"].isNullOrBlank()
        }?.let { seats.firstOrNull { seat -> seat["player"] == match["ended_by"] }?.get("index")?.toIntOrNull() }
    )
    return notice
}
