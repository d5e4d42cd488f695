/*
 * Asks the XMPP server for an HTTP upload slot for a file, running the blocking Smack request on
 * the IO dispatcher.
 */
package biz.selvitia.app.data.xmpp.handlers

import java.io.File

import org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager
import org.jivesoftware.smackx.httpfileupload.element.Slot

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun XmppMediaHandler.requestUploadSlot(
    uploadManager: HttpFileUploadManager,
    file: File,
    mime: String
): Slot = withContext(Dispatchers.IO) {
    // The slot is requested with the file's size in bytes as it is when this line runs.
    uploadManager.requestSlot(file.name, file.length(), mime)
}
