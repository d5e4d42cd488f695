/*
 * Parses a reaction query reply into message states and participants, reading events until the
 * query's own end tag. A message element opens a state and reaction elements add counts to it. The
 * state is stored when its end tag arrives. Participants are gathered on their own. Any missing,
 * malformed, over-limit or duplicate value throws IllegalArgumentException from require or
 * requireNotNull, which rejects the whole IQ.
 */
package biz.selvitia.app.features.chat.reactions

import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.xml.XmlPullParser

internal class MessageReactionsIqProvider : IQProvider<MessageReactionsIq>() {
    override fun parse(
        parser: XmlPullParser,
        initialDepth: Int,
        environment: XmlEnvironment?,
    ): MessageReactionsIq {
        val states = mutableListOf<MessageReaction>()
        val participants = mutableListOf<ReactionParticipant>()
        // Holds the message that is currently open. The reaction elements gathered in counts
        // belong to it until its end tag commits them.
        var currentState: MessageReaction? = null
        val counts = mutableListOf<ReactionCount>()

        // Reads a required, non-negative numeric attribute.
        fun wholeNumber(name: String): Long {
            val value = requireNotNull(parser.getAttributeValue("", name)?.toLongOrNull())
            require(value >= 0L)
            return value
        }

        while (true) {
            when (parser.next()) {
                XmlPullParser.Event.START_ELEMENT -> when (parser.name) {
                    "message" -> {
                        // Only committed states count toward the cap of 20. Skipped messages
                        // without an available attribute are never stored.
                        require(states.size < 20)
                        val id = requireNotNull(parser.getAttributeValue("", "id"))
                        require(id.toByteArray(Charsets.UTF_8).size in 1..128)
                        // A message without an available attribute is skipped. Clearing
                        // currentState makes any reaction elements inside it fail the require at
                        // the reaction branch.
                        if (parser.getAttributeValue("", "available") == null) {
                            currentState = null
                            counts.clear()
                            continue
                        }
                        // Only the literal "true" counts as available. Any other value, such as
                        // "1", gives an unavailable state whose revision and version are 0 and are
                        // never read.
                        val available = parser.getAttributeValue("", "available") == "true"
                        currentState = MessageReaction(
                            key = ReactionKey(
                                id = id,
                                outgoing = parser.getAttributeValue("", "outgoing") == "true",
                            ),
                            available = available,
                            revision = if (available) wholeNumber("revision") else 0L,
                            version = if (available) wholeNumber("version") else 0L,
                            mine = parser.getAttributeValue("", "mine").orEmpty(),
                        )
                        // Counts restart for each message, so reactions never carry over into the
                        // next state.
                        counts.clear()
                    }
                    "reaction" -> {
                        // A reaction outside an open message, or a 33rd reaction in one message,
                        // rejects the IQ.
                        require(currentState != null && counts.size < 32)
                        val emoji = requireNotNull(parser.getAttributeValue("", "emoji"))
                        require(emoji.toByteArray(Charsets.UTF_8).size in 1..96)
                        // The count must be above zero, unlike revision and version, which may be
                        // 0.
                        counts += ReactionCount(
                            emoji = emoji,
                            count = requireNotNull(parser.getAttributeValue("", "count")?.toLongOrNull())
                                .also { require(it > 0L) },
                        )
                    }
                    "participant" -> {
                        require(participants.size < 128)
                        participants += ReactionParticipant(
                            actorId = requireNotNull(parser.getAttributeValue("", "actor"))
                                .also { require(it.length in 1..128) },
                            emoji = requireNotNull(parser.getAttributeValue("", "emoji"))
                                .also { require(it.toByteArray(Charsets.UTF_8).size in 1..96) },
                            nickname = parser.getAttributeValue("", "nickname").orEmpty()
                                .also { require(it.toByteArray(Charsets.UTF_8).size <= 256) },
                            reactedAtEpochSeconds = requireNotNull(parser.getAttributeValue("", "at")?.toLongOrNull())
                                .also { require(it > 0L) },
                            mine = parser.getAttributeValue("", "mine") == "true",
                        )
                    }
                }
                XmlPullParser.Event.END_ELEMENT -> {
                    // The state is committed with a snapshot of counts. toList copies the list, so
                    // the later clear leaves stored states intact.
                    if (parser.name == "message" && currentState != null) {
                        val state = currentState!!
                        states += state.copy(counts = counts.toList())
                        currentState = null
                    }
                    // The query's own closing tag sits at initialDepth, which ends the loop.
                    if (parser.depth == initialDepth) break
                }
                else -> Unit
            }
        }
        // A repeated key (same id and same outgoing flag) or a repeated actor id rejects the IQ.
        // The same id with different outgoing values is allowed.
        require(states.map { it.key }.distinct().size == states.size)
        require(participants.map { it.actorId }.distinct().size == participants.size)
        // Action, arguments and keys keep their defaults, so serializing this result would give an
        // empty query.
        return MessageReactionsIq(states = states, participants = participants)
    }
}
