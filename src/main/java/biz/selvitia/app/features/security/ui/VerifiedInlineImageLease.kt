/*
 * Follows the dialog lease flow, gated by an active flag. When active, it opens the file, stores
 * it in the shared lease and exposes it through state. On failure it sets failed, and on
 * cancellation it rethrows; either way it releases the file.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import biz.selvitia.app.features.security.messages.EncryptedAttachmentDownload
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.awaitCancellation

internal suspend fun verifiedInlineImageLease(
    active: Boolean,
    lease: AtomicReference<File?>,
    file: MutableState<File?>,
    failed: MutableState<Boolean>,
    latestOpen: State<suspend ((File) -> Unit) -> Unit>,
) {
    file.value = null
    failed.value = false
    // An inactive call only resets both states and opens nothing, so there is nothing to release.
    if (!active) return
    try {
        latestOpen.value { opened ->
            lease.set(opened)
        }
        file.value = lease.get()
        // Suspends here so the file stays leased while it is shown.
        awaitCancellation()
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (_: Exception) {
        failed.value = true
    } finally {
        lease.getAndSet(null)?.let { EncryptedAttachmentDownload.release(it) }
    }
}
