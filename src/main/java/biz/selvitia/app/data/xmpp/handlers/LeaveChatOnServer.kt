package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smackx.muc.MultiUserChat

/**
     * Leaves the MUC on the server, running the blocking call interruptibly on the IO dispatcher.
     */
    private suspend fun leaveChatOnServer(chat: MultiUserChat): Boolean = runInterruptible(Dispatchers.IO) {
        // Cancelling the caller interrupts the blocking leave; failures throw rather than return
        // false.
        chat.leave()
        true
    }
