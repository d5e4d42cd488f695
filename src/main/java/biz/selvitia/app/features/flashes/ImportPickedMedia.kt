/*
 * Copies a picked media URI into a cache file, detects its MIME type and writes the results into
 * caller-owned states before raising the video or image editor flag. importingMedia stays true for
 * the whole run and is reset in finally, even if copying throws.
 */
package biz.selvitia.app.features.flashes

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableState

import biz.selvitia.app.R
import biz.selvitia.app.core.security.FlashMediaCrypto
import biz.selvitia.app.features.chat.components.copyUriToCacheFile
import biz.selvitia.app.features.flashes.model.FlashContentType

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun importPickedMedia(
    context: Context,
    importingMedia: MutableState<Boolean>,
    uri: Uri,
    mimeType: MutableState<String?>,
    mediaFile: MutableState<File?>,
    type: MutableState<FlashContentType>,
    editingVideo: MutableState<Boolean>,
    editingImage: MutableState<Boolean>
) {
    importingMedia.value = true
    try {
        // Resolver lookup, copying and sniffing run on the IO dispatcher, and the state writes
        // happen after returning.
        val (detectedMime, file) = withContext(Dispatchers.IO) {
            val contentMime = context.contentResolver.getType(uri)
            val copiedFile = copyUriToCacheFile(context, uri)
            // A failed copy yields null for both the file and the MIME type, and the resolver's
            // type is passed as a hint.
            val sniffedMime = copiedFile?.let { FlashMediaCrypto.detectMimeType(it, contentMime) }
            sniffedMime to copiedFile
        }
        mimeType.value = detectedMime
        mediaFile.value = file
        if (mediaFile.value == null) {
            Toast.makeText(context, R.string.media_selection_read_failed, Toast.LENGTH_LONG).show()
        }
        // Any type not starting with "video/", including null, becomes IMAGE: "video/mp4" gives
        // VIDEO, while "image/png" or a failed read gives IMAGE.
        type.value = when {
            mimeType.value?.startsWith("video/") == true -> FlashContentType.VIDEO
            else -> FlashContentType.IMAGE
        }
        // With no file, neither editing flag is changed.
        if (mediaFile.value != null) {
            if (type.value == FlashContentType.VIDEO) {
                editingVideo.value = true
            } else {
                editingImage.value = true
            }
        }
    } finally {
        importingMedia.value = false
    }
}
