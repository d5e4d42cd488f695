/*
 * Asks the upload manager for an HTTP upload slot sized to the file and named after it.
 */
package biz.selvitia.app.data.xmpp.handlers

import java.io.File
import org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager
import org.jivesoftware.smackx.httpfileupload.element.Slot

internal fun requestUploadSlot(
    manager: HttpFileUploadManager,
    file: File,
): Slot {
    // Use a generic content type.
    return manager.requestSlot(file.name, file.length(), "application/octet-stream")
}
