package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message

/**
 * Callback for archived flash messages; it does nothing.
 */
internal class ArchivedFlashCallback internal constructor() {
    /**
     * None of the parameters are read; the call returns Unit at once.
     */
    suspend operator fun invoke(forwarded: Message, mamQueryId: String?, connection: AbstractXMPPConnection) = Unit
}
