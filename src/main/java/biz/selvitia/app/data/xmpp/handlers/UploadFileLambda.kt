/*
 * Uploads a file through uploadToServer, passing onProgress, which ignores its total and sent byte
 * counts, and returns uploadToServer's string.
 */
package biz.selvitia.app.data.xmpp.handlers

import java.io.File

import org.jivesoftware.smack.AbstractXMPPConnection

private fun onProgress(total: Long, sent: Long) { }

internal suspend fun XmppMediaHandler.uploadFileWithCallback(
    connection: AbstractXMPPConnection,
    file: File
): String =
    uploadToServer(connection, file, onProgress = ::onProgress)
