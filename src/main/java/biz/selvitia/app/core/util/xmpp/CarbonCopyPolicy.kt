package biz.selvitia.app.core.util.xmpp

/**
 * Ownership policy for carbon-copied messages.
 *
 * A carbon is accepted only when its wrapper comes from the owner's account and
 * the embedded message was sent from (sent carbons) or addressed to (received
 * carbons) that same account. Received carbons also need a non-blank sender.
 */
object CarbonCopyPolicy {
    fun isTrusted(
        owner: String,
        wrapperFrom: String?,
        sent: Boolean,
        from: String?,
        to: String?
    ): Boolean {
        // A blank owner is rejected first, so a blank wrapper sender can never count as a match.
        if (owner.isBlank() || wrapperFrom != owner) return false
        val peer = if (sent) from else to
        return if (sent) peer == owner else peer == owner && from != null && from.isNotBlank()
    }
}
