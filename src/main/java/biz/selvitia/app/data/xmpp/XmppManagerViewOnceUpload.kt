/*
 * Uploads a view-once image through the encrypted image upload, returning its nullable result.
 */
package biz.selvitia.app.data.xmpp

import java.io.File

internal suspend fun XmppManager.uploadViewOnceImage(file: File, mimeType: String): String? =
    mediaHandler.uploadEncryptedImage(file, mimeType)
