package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import biz.selvitia.app.features.security.messages.EncryptedAttachmentDownload
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.awaitCancellation

/**
 * Lease-bound effect body: opens the file through the latest open callback,
 * publishes it while the effect runs, and releases the leased file when the
 * effect fails or is cancelled.
 */
internal suspend fun verifiedInlineImageEffect(
    active: Boolean,
    lease: AtomicReference<File?>,
    imageFile: MutableState<File?>,
    failed: MutableState<Boolean>,
    latestOpen: State<suspend ((File) -> Unit) -> Unit>,
) {
    // Clear the previous file and failure first, so an inactive or restarted run never shows a
    // stale image or error.
    imageFile.value = null
    failed.value = false
    if (!active) return
    try {
        // The callback stores the file in the lease before returning, so the finally block
        // releases it even if a later step throws.
        latestOpen.value { file -> lease.set(file) }
        imageFile.value = lease.get()
        awaitCancellation()
    } catch (error: CancellationException) {
        // Rethrow cancellation so a normal teardown is not recorded as a failure.
        throw error
    } catch (e: Exception) {
        failed.value = true
    } finally {
        // getAndSet(null) makes sure only one of this block or dispose releases the file.
        lease.getAndSet(null)?.let { EncryptedAttachmentDownload.release(it) }
    }
}
