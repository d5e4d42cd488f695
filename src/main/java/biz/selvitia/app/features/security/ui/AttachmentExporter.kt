/*
 * Builds a Compose-remembered callback that saves one encrypted attachment of a chat message to a
 * document the user picks. Calling the callback stores the attachment id and opens the system
 * create-document picker. The picker result then opens the attachment through the supplied open
 * function, copies the delivered file into the chosen content URI on the IO dispatcher, and
 * releases the downloaded file afterwards. Two state holders, keyed by message owner and id, allow
 * only one pending pick and one running export. Each stage rechecks that the manager still treats
 * the message owner as the current encryption owner.
 */
package biz.selvitia.app.features.security.ui

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.messages.EncryptedAttachment
import biz.selvitia.app.features.security.messages.EncryptedAttachmentDownload
import biz.selvitia.app.features.security.messages.VerifiedAttachmentExport
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun rememberAttachmentExporter(
    message: ChatMessage,
    manager: XmppManager,
    open: suspend (String, (File) -> Unit) -> Unit,
): (EncryptedAttachment) -> Unit {
    val context: Context = LocalContext.current
    val scope = rememberCoroutineScope()
    val owner = message.ownerJid
    val messageId = message.id
    // Holds the attachment id between launching the picker and receiving its result; a non-null
    // value means a pick is pending.
    val selectedAttachment = remember(owner, messageId) { mutableStateOf<String?>(null) }
    val exportBusy = remember(owner, messageId) { mutableStateOf(false) }
    val createDocument =
        rememberLauncherForActivityResult(
            ActivityResultContracts.CreateDocument("application/octet-stream"),
        ) { destination: Uri? ->
            val attachmentId = selectedAttachment.value
            // Cleared before any check, so a cancelled picker (null destination) or a rejected
            // result does not leave the callback blocked.
            selectedAttachment.value = null
            if (
                destination != null &&
                attachmentId != null &&
                !exportBusy.value &&
                manager.isCurrentEncryptionOwner(message.ownerJid)
            ) {
                // Set on the main thread before launching, so a second picker result cannot start
                // an overlapping export; the finally block resets it.
                exportBusy.value = true
                scope.launch {
                    // Keeps the file handed to open's callback, so the finally block can release
                    // it even when the copy fails.
                    val downloadedFile = AtomicReference<File?>(null)
                    try {
                        // A non-content URI makes require throw, and the generic catch reports
                        // that as a failed export.
                        require(destination.scheme == "content")
                        // If open returns without calling back, the requireNotNull below throws
                        // and the export fails.
                        open(attachmentId) { file -> downloadedFile.set(file) }
                        withContext(Dispatchers.IO) {
                            VerifiedAttachmentExport.copy(
                                source = requireNotNull(downloadedFile.get()),
                                open = {
                                    requireNotNull(
                                        context.contentResolver.openOutputStream(destination, "wt"),
                                    )
                                },
                                // Delete the placeholder document, or empty it when it can't be deleted.
                                removePartial = {
                                    val deletedPlaceholder =
                                        runCatching {
                                            // Deletion is tried only for document URIs, and any
                                            // exception while deleting counts as not deleted.
                                            DocumentsContract.isDocumentUri(
                                                context,
                                                destination,
                                            ) &&
                                                DocumentsContract.deleteDocument(
                                                    context.contentResolver,
                                                    destination,
                                                )
                                        }.getOrDefault(false)
                                    if (!deletedPlaceholder) {
                                        // Reopening with "wt" truncates the document, leaving it
                                        // empty instead of holding partial data.
                                        context.contentResolver
                                            .openOutputStream(destination, "wt")
                                            ?.close()
                                    }
                                },
                                checkActive = {
                                    ensureActive()
                                    check(manager.isCurrentEncryptionOwner(message.ownerJid))
                                },
                            )
                        }
                    } catch (error: CancellationException) {
                        // Rethrown so coroutine cancellation propagates and is not reported as an
                        // error; the finally block still runs.
                        throw error
                    } catch (_: Exception) {
                        // The error is shown only while the message owner is still current.
                        if (manager.isCurrentEncryptionOwner(message.ownerJid)) {
                            manager.setGlobalError(
                                context.getString(R.string.encryption_attachment_failed),
                            )
                        }
                    } finally {
                        // getAndSet(null) clears the reference as it reads it, so the downloaded
                        // file is released at most once here.
                        downloadedFile.getAndSet(null)?.let {
                            EncryptedAttachmentDownload.release(it)
                        }
                        exportBusy.value = false
                    }
                }
            }
        }
    // Clicks are ignored while a pick is pending, while an export runs, or once the owner is no
    // longer current; the attachment name becomes the suggested file name.
    return { attachment ->
        if (
            selectedAttachment.value == null &&
            !exportBusy.value &&
            manager.isCurrentEncryptionOwner(message.ownerJid)
        ) {
            selectedAttachment.value = attachment.id
            createDocument.launch(attachment.name)
        }
    }
}
