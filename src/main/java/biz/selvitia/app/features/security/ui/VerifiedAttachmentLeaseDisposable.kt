/*
 * Compose effect result whose dispose passes the attachment's file lease to releaseAttachmentLease
 * when the effect leaves composition.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.DisposableEffectResult
import java.io.File
import java.util.concurrent.atomic.AtomicReference

internal class VerifiedAttachmentLeaseDisposable(
    private val lease: AtomicReference<File?>
) : DisposableEffectResult {
    override fun dispose() = releaseAttachmentLease(lease)
}
