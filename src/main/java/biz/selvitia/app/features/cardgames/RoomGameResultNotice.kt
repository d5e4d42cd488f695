/*
 * Turns a chat message sent by a room itself into a structured card-game result, or null when
 * anything is off. `from` checks the message's metadata and passes its raw XML and room JID to
 * `parse`. `parse` checks every attribute against fixed sets and ranges. Any failed `require`, XML
 * error or bad number is caught by `runCatching` and returns null.
 */
package biz.selvitia.app.features.cardgames

import biz.selvitia.app.features.chat.model.ChatMessage
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

data class RoomGameResultNotice(
    val game: CardGame,
    val match: String,
    val mode: String,
    val reason: String,
    val endedAt: Long,
    val duration: Long,
    val seats: List<Seat>,
    val endedBySeat: Int? = null,
) {
    data class Seat(
        val index: Int,
        val name: String,
        val winner: Boolean,
        val computer: Boolean,
        val score: Int,
    )

    companion object {
        private const val NS = "selvitia:room-game-result:1"

        /**
         * Only non-retracted group-chat messages with a blank sender nickname and equal
         * participant and contact JIDs get parsed.
         */
        fun from(message: ChatMessage): RoomGameResultNotice? =
            message.takeIf { it.isGroupChat && !it.isRetracted && it.senderNickname.isNullOrBlank() && it.participantJid == it.contactJid }
                ?.let { parse(it.rawXml, it.contactJid) }

        internal fun parse(xml: String?, room: String): RoomGameResultNotice? = runCatching {
            // Size limit and no markup declarations (DOCTYPE, entities) are accepted.
            require(xml != null && xml.length <= 8192 && !xml.contains("<!"))
            // Namespace awareness is needed for the `localName` and `namespaceURI` checks below.
            val document = DocumentBuilderFactory.newInstance().apply {
                isNamespaceAware = true; isExpandEntityReferences = false
            }.newDocumentBuilder().parse(InputSource(StringReader(xml))).documentElement
            // A sender such as "room@host/nick" fails, because `from` must equal a room JID that
            // has no '/'.
            require(document.localName == "message" && document.getAttribute("type") == "groupchat" && document.getAttribute("from") == room && '/' !in room)
            // `single()` throws on zero or several result elements, so both are rejected.
            val result = document.elements().filter { it.localName == "result" && it.namespaceURI == NS }.single()
            val game = CardGame.entries.single { it.id == result.getAttribute("game") }
            val match = result.getAttribute("match")
            require(match.matches(Regex("[a-zA-Z0-9-]{1,64}")))
            val mode = result.getAttribute("mode"); require(mode in setOf("individual", "partnership") && (game.supportsIndividual || mode == "partnership"))
            val reason = result.getAttribute("reason"); require(reason in setOf("completed", "cancelled", "resigned", "left", "timeout"))
            // A missing attribute reads as an empty string, and `toLong` throws on it.
            val endedAt = result.getAttribute("ended-at").toLong(); require(endedAt in 1..253_402_300_799)
            val duration = result.getAttribute("duration").toLong(); require(duration in 0..31_536_000)
            val endedBySeat = result.getAttribute("ended-by-seat").takeIf { it.isNotEmpty() }?.toInt()
            // The ending seat is optional; when present, the reason must be something other than
            // completed.
            endedBySeat?.let { require(it in 0..3 && reason != "completed") }
            // Any child of the result that is not a seat in the namespace rejects the whole
            // notice.
            val seats = result.elements().map { seat -> require(seat.localName == "seat" && seat.namespaceURI == NS)
                val index = seat.getAttribute("index").toInt(); require(index in 0..3)
                val name = seat.getAttribute("name"); require(name.isNotBlank() && name.length <= 256)
                val winnerSource = seat.getAttribute("winner"); require(winnerSource in setOf("true", "false"))
                val winner = winnerSource == "true"; require(reason == "completed" || !winner)
                // A missing computer flag defaults to false; a missing score defaults to 0.
                val computerSource = seat.getAttribute("computer").ifEmpty { "false" }; require(computerSource in setOf("true", "false"))
                Seat(index, name, winner, computerSource == "true", seat.getAttribute("score").ifEmpty { "0" }.toInt()) }
            // Each index is in 0..3, so four distinct indexes means each seat appears exactly
            // once.
            require(seats.size == 4 && seats.map { it.index }.toSet().size == 4)
            RoomGameResultNotice(game, match, mode, reason, endedAt, duration, seats.sortedBy { it.index }, endedBySeat)
        }.getOrNull()

        /**
         * Keeps only element children, so text and whitespace nodes are skipped.
         */
        private fun org.w3c.dom.Element.elements(): List<org.w3c.dom.Element> = (0 until childNodes.length).mapNotNull { childNodes.item(it) as? org.w3c.dom.Element }
    }
}
