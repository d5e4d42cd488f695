/*
 * Uploads a scene asset through uploadToServer with true as the third argument and an onProgress
 * that ignores its byte counts.
 */
package biz.selvitia.app.data.xmpp.handlers

import java.io.File

import org.jivesoftware.smack.AbstractXMPPConnection

private fun onProgress(total: Long, sent: Long) { }

internal suspend fun XmppMediaHandler.uploadSceneAssetWithCallback(
    connection: AbstractXMPPConnection,
    file: File
): String =
    uploadToServer(connection, file, true, ::onProgress)
