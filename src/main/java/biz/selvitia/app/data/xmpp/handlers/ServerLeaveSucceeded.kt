package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smackx.muc.MultiUserChat

/**
 * Performs the blocking server-side MUC leave call on [Dispatchers.IO].
 *
 * Returns true; exceptions propagate.
 */
internal class ServerLeaveSucceeded(
    private val muc: MultiUserChat,
) {
    suspend operator fun invoke(): Boolean =
        runInterruptible(Dispatchers.IO) {
            muc.leave()
            true
        }
}
