/*
 * Asks MediaHttpUpload whether the slot already holds the file, passing the file's current byte
 * length.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.media.MediaHttpUpload
import java.io.File

internal suspend fun checkUploadSlotExists(
    slot: MediaHttpUpload.Slot,
    file: File,
): Boolean = MediaHttpUpload.exists(slot, bytes = file.length())
