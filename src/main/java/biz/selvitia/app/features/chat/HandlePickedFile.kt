/*
 * Copies a picked document to a local file off the main thread, then routes it by MIME type:
 * images become the camera preview, videos wait in pendingVideoFile, and audio goes to
 * viewModel.sendFile.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun handlePickedFile(
    context: Context,
    selectedUri: Uri,
    viewModel: ChatViewModel,
    cameraPreviewFile: MutableState<File?>,
    pendingCameraFile: MutableState<File?>,
    pendingCameraUri: MutableState<Uri?>,
    pendingVideoFile: MutableState<File?>,
) {
    // A null type becomes an empty string, which matches no prefix and so reaches the file check
    // in the else branch.
    val mimeType = context.contentResolver.getType(selectedUri).orEmpty()
    // A failed copy returns quietly, with no state changed and no toast.
    val file = withContext(Dispatchers.IO) { copyPickedUri(context, selectedUri) } ?: return
    when {
        mimeType.startsWith("image/") -> {
            cameraPreviewFile.value = file
            pendingCameraFile.value = null
            pendingCameraUri.value = null
        }
        mimeType.startsWith("video/") -> {
            pendingVideoFile.value = file
        }
        mimeType.startsWith("audio/") -> viewModel.sendFile(file)
        else -> {
            if (withContext(Dispatchers.IO) { isVideoFile(file) }) {
                pendingVideoFile.value = file
            } else {
                viewModel.sendFile(file)
            }
        }
    }
}
