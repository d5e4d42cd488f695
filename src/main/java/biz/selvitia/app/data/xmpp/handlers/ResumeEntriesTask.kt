/*
 * Returns a suspend block that, when run, yields the outbox entries listed for the given owner.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.media.MediaUploadOutbox
import kotlinx.coroutines.CoroutineScope

internal fun XmppMediaHandler.resumeEntriesTask(
    owner: String
): suspend CoroutineScope.() -> List<MediaUploadOutbox.Entry> = {
    outbox.entries(owner)
}
