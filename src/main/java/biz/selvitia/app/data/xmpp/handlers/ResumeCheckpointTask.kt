/*
 * Wraps the outbox checkpoint call for one entry in a suspend block that callers run later.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.media.MediaUploadOutbox
import kotlinx.coroutines.CoroutineScope

internal fun XmppMediaHandler.resumeCheckpointTask(
    entry: MediaUploadOutbox.Entry
): suspend CoroutineScope.() -> Unit = {
    outbox.checkpoint(entry)
}
