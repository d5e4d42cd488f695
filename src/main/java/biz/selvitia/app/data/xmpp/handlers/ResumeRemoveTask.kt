/*
 * Returns a suspend block that removes one entry from the outbox when run.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.media.MediaUploadOutbox
import kotlinx.coroutines.CoroutineScope

internal fun XmppMediaHandler.resumeRemoveTask(
    entry: MediaUploadOutbox.Entry
): suspend CoroutineScope.() -> Unit = {
    outbox.remove(entry)
}
