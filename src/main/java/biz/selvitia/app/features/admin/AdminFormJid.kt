package biz.selvitia.app.features.admin

import org.jxmpp.jid.impl.JidCreate

/**
 * Validates and normalizes a JID typed into an admin command form field.
 *
 * Input without '@' or '/' is completed with [accountDomain].
 *
 * @return The validated JID, or `null` if the input is blank or not a valid JID.
 */
internal fun adminFormJid(raw: String, accountDomain: String): String? {
    return runCatching {
        val trimmed = raw.trim()
        // Blank input fails here, and like any JidCreate parse error it becomes null through
        // runCatching.
        require(trimmed.isNotEmpty())
        val withDomain =
            if (trimmed.contains('@') || trimmed.contains('/')) {
                trimmed
            } else {
                "$trimmed@$accountDomain"
            }
        JidCreate.from(withDomain).toString()
    }.getOrNull()
}
