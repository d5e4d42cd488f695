/*
 * Pairs a media file with its key, held as an encoded string.
 */
package biz.selvitia.app.core.security

import java.io.File

data class EncryptedFlashMedia(
    val file: File,
    val encodedKey: String
)
