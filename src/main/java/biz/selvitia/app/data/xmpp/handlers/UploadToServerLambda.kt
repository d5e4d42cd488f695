/*
 * Converts a Smack upload slot into the app's MediaHttpUpload.Slot, so callers work with string
 * URLs and a headers map.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.media.MediaHttpUpload

import java.io.File

import org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager

internal suspend fun XmppMediaHandler.buildUploadSlot(
    uploadManager: HttpFileUploadManager,
    file: File,
    mime: String
): MediaHttpUpload.Slot {
    val slot = requestUploadSlot(uploadManager, file, mime)
    // Both URLs are turned into strings, and a null header map from Smack becomes an empty map.
    return MediaHttpUpload.Slot(
        putUrl = slot.putUrl.toString(),
        getUrl = slot.getUrl.toString(),
        headers = slot.headers ?: emptyMap()
    )
}
