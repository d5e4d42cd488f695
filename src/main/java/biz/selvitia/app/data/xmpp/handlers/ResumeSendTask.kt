/*
 * Sends one resumed outbox entry through the group or direct path, chosen by entry.group, and only
 * afterwards removes it from the outbox on Dispatchers.IO.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.media.MediaUploadOutbox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sends the uploaded media message, then removes the entry from the outbox.
internal fun XmppMediaHandler.resumeSendTask(
    entry: MediaUploadOutbox.Entry,
    album: MediaAlbumExtension?
): suspend CoroutineScope.() -> Unit = {
    if (entry.group) {
        // Needs entry.url to be set; a null url throws here, so the removal below never runs and
        // the entry stays in the outbox.
        sendGroupMessage(entry.recipient, entry.url!!, entry.id, album, entry.owner, entry.replyTo)
    } else {
        sendMessage(entry.recipient, entry.url!!, entry.id, album, entry.owner, entry.replyTo)
    }
    withContext(Dispatchers.IO, resumeRemoveTask(entry))
}
