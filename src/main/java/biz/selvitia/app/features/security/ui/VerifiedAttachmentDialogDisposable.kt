/*
 * Releases a leased attachment file when a Compose effect is disposed.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.DisposableEffectResult
import biz.selvitia.app.features.security.messages.EncryptedAttachmentDownload
import java.io.File
import java.util.concurrent.atomic.AtomicReference

private class VerifiedAttachmentDialogDisposable(
    private val lease: AtomicReference<File?>,
) : DisposableEffectResult {
    override fun dispose() {
        // getAndSet(null) empties the slot atomically, so whichever caller clears it first
        // releases the file, and later ones find null.
        lease.getAndSet(null)?.let { EncryptedAttachmentDownload.release(it) }
    }
}
