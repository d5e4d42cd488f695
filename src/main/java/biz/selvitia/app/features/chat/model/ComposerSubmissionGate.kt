/*
 * Allows one submission at a time: begin stores an owner, text, revision and reply snapshot as the
 * pending ticket, accepted compares that snapshot with the current composer state to decide what
 * to clear, and finish frees the slot only for the matching ticket.
 */
package biz.selvitia.app.features.chat.model

internal class ComposerSubmissionGate {
    private var pending: Ticket? = null

    fun begin(owner: String, text: String, revision: Long, reply: Any?): Ticket? =
        if (pending != null) null
        else Ticket(owner, text, revision, reply).also { pending = it }

    fun finish(ticket: Ticket) {
        if (pending === ticket) pending = null
    }

    fun accepted(
        ticket: Ticket,
        owner: String,
        text: String,
        revision: Long,
        reply: Any?
    ): Cleanup =
        if (pending !== ticket || owner != ticket.owner) Cleanup(false, false)
        else {
            // Same text but revision 5 against the ticket's revision 4 clears nothing.
            val textCleared = text == ticket.text && revision == ticket.revision
            Cleanup(textCleared, textCleared && reply === ticket.reply)
        }

    internal class Ticket(
        internal val owner: String,
        internal val text: String,
        internal val revision: Long,
        internal val reply: Any?
    ) {
        override fun toString(): String = "ComposerSubmission([redacted])"
    }

    data class Cleanup(
        val text: Boolean,
        val reply: Boolean
    )
}
