package biz.selvitia.app.features.security.ui

import biz.selvitia.app.features.security.messages.EncryptedAttachmentDownload
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/**
 * Releases the leased decrypted file, if any. getAndSet(null) means the file is released at most
 * once, whichever of the effect's dispose or the coroutine's finally runs first.
 */
internal fun releaseAttachmentLease(lease: AtomicReference<File?>) {
    lease.getAndSet(null)?.let { EncryptedAttachmentDownload.release(it) }
}
