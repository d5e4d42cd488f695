/*
 * Gives a Compose disposable effect that frees a leased image file, held in an atomic reference
 * shared with the effect body that fills it.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.DisposableEffectResult
import biz.selvitia.app.features.security.messages.EncryptedAttachmentDownload
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/** Releases the leased image file when the effect is disposed. */
internal class VerifiedInlineImageDisposable(
    private val lease: AtomicReference<File?>,
) : DisposableEffectResult {
    /**
     * getAndSet(null) takes and clears the lease in one step, so a file is released at most once
     * even if the effect body's finally block also releases it.
     */
    override fun dispose() {
        lease.getAndSet(null)?.let { EncryptedAttachmentDownload.release(it) }
    }
}
