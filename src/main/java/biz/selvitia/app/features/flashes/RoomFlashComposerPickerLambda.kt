/*
 * Imports a picked media URI into a cache file off the main thread, then opens the video or image
 * editor based on the detected MIME type.
 */
package biz.selvitia.app.features.flashes

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import biz.selvitia.app.R
import biz.selvitia.app.core.security.FlashMediaCrypto
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun roomFlashComposerPicker(
    context: Context,
    importing: MutableState<Boolean>,
    uri: Uri,
    media: MutableState<File?>,
    editingVideo: MutableState<Boolean>,
    editingImage: MutableState<Boolean>,
) {
    // Raised before the IO copy starts, so the UI can show progress during it.
    importing.value = true
    try {
        media.value = withContext(Dispatchers.IO) {
            roomFlashComposerCopyUri(context, uri)
        }
        // A failed copy shows a toast; mime then stays null and neither editor flag is set.
        if (media.value == null) {
            Toast.makeText(context, R.string.media_selection_read_failed, Toast.LENGTH_LONG).show()
        }
        // Detection gets both the copied file and the type the content resolver reports for the
        // URI.
        val mime = media.value?.let { mediaFile ->
            FlashMediaCrypto.detectMimeType(mediaFile, context.contentResolver.getType(uri))
        }
        when {
            (mime?.startsWith("video/") == true) -> editingVideo.value = true
            (mime?.startsWith("image/") == true) -> editingImage.value = true
        }
    } finally {
        // Runs on failure and cancellation too, so the importing indicator cannot stay stuck on.
        importing.value = false
    }
}
