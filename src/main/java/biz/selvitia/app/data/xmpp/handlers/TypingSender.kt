package biz.selvitia.app.data.xmpp.handlers

/**
 * Checks whether a sender address matches a target address: bare parts compared
 * case-insensitively, and the resource too when the target has one.
 */
object TypingSender {
    fun matches(targetJid: String, sender: String): Boolean {
        val target = targetJid.trim()
        val actual = sender.trim()
        if (target.isEmpty() || actual.isEmpty()) {
            return false
        }
        val targetBare = target.substringBefore('/')
        val actualBare = actual.substringBefore('/')
        if (!targetBare.equals(actualBare, ignoreCase = true)) {
            return false
        }
        // Resources compare case-sensitively. Target "a@x" matches "A@x/r", but "a@x/R" doesn't
        // match "a@x/r".
        return !target.contains('/') || (actual.contains('/') && target.substringAfter('/') == actual.substringAfter('/'))
    }
}
