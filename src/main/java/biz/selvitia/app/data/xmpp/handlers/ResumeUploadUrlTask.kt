package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.media.MediaUploadOutbox
import kotlinx.coroutines.CoroutineScope
import org.jivesoftware.smack.AbstractXMPPConnection

// Uses the custom upload operation if set, falling back to the server upload.
internal fun XmppMediaHandler.resumeUploadUrlTask(
    active: AbstractXMPPConnection,
    entry: MediaUploadOutbox.Entry
): suspend CoroutineScope.() -> String? = {
    uploadOperation?.invoke(active, entry.file) ?: uploadToServer(active, entry.file, true)
}
