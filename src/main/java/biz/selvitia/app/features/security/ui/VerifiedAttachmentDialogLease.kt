/*
 * Opens an attachment for a dialog and stores the file in a shared lease. It then publishes the
 * file to Compose state and keeps it leased until the coroutine is cancelled, releasing it
 * afterwards.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import biz.selvitia.app.features.security.messages.EncryptedAttachmentDownload
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.awaitCancellation

internal suspend fun verifiedAttachmentDialogLease(
    lease: AtomicReference<File?>,
    failed: MutableState<Boolean>,
    file: MutableState<File?>,
    latestOpen: State<suspend ((File) -> Unit) -> Unit>,
) {
    failed.value = false
    file.value = null
    try {
        latestOpen.value { opened ->
            lease.set(opened)
        }
        // The file is read back only after the open call returns, so it stays null if the callback
        // never set the lease.
        file.value = lease.get()
        awaitCancellation()
    } catch (cancellation: CancellationException) {
        // Cancellation is rethrown so that ending the effect is not shown as a failure.
        throw cancellation
    } catch (_: Exception) {
        failed.value = true
    } finally {
        lease.getAndSet(null)?.let { EncryptedAttachmentDownload.release(it) }
    }
}
