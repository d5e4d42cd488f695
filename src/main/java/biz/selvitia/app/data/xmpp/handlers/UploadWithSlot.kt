/*
 * Uploads a file to a slot that was already obtained, and refuses to start if the session has
 * changed since then.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.media.MediaHttpUpload
import java.io.File
import org.jivesoftware.smack.AbstractXMPPConnection

internal suspend fun XmppMediaHandler.uploadWithSlot(
    slot: MediaHttpUpload.Slot,
    activeConnection: AbstractXMPPConnection,
    userJid: String,
    uploadFile: File,
): String? {
    // The upload must still belong to the same authenticated session and account.
    check(
        getConnection() === activeConnection && activeConnection.isAuthenticated &&
            activeConnection.user?.asBareJid()?.toString() == userJid
    )
    // A mismatch in check throws IllegalStateException; otherwise the fixed slot is passed in as a
    // supplier and progress updates are dropped.
    return MediaHttpUpload.upload(
        file = uploadFile,
        mime = "application/octet-stream",
        slot = { slot },
        progress = { _, _ -> },
    )
}
