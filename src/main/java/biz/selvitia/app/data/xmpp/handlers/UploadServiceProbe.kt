/*
 * Triggers HTTP file upload service discovery, ignoring its result and swallowing any exception it
 * throws.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager

private class UploadServiceProbe(
    private val uploadManager: HttpFileUploadManager,
) {
    operator fun invoke() {
        runCatching { uploadManager.discoverUploadService() }
    }
}
