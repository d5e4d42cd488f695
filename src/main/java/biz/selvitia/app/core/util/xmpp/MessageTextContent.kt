package biz.selvitia.app.core.util.xmpp

import org.jivesoftware.smack.packet.Message

/**
 * Extracts the human-visible text of an incoming `org.jivesoftware.smack.packet.Message` without
 * hiding its localized payloads behind the library default language.
 */
object MessageTextContent {

    /**
     * A blank default body falls back to the first non-blank localized body. The result is never
     * null; it is "" when there is no text.
     */
    fun body(message: Message): String =
        message.body?.takeIf(String::isNotBlank)
            ?: (message.bodies.firstOrNull { it.message.isNotBlank() }?.message)
            ?: ""

    /**
     * If there is no subject for the default language, the first localized subject is used; this
     * can still be null.
     */
    fun subject(message: Message): String? =
        message.getSubject(null) ?: (message.subjects.firstOrNull()?.subject)
}
