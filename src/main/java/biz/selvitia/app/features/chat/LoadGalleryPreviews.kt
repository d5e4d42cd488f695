/*
 * Copies gallery picks on the IO dispatcher and replaces the preview list with whatever copied,
 * even when that list is empty.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import biz.selvitia.app.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun loadGalleryPreviews(
    uris: List<Uri>,
    context: Context,
    galleryPreviewFiles: MutableState<List<File>>,
) {
    val copied = withContext(Dispatchers.IO) { copyGalleryUris(uris, context) }
    galleryPreviewFiles.value = copied
    // A shorter list means some URIs gave no file, so a long toast shows; for example, 3 picked
    // with 1 unreadable gives 2 < 3.
    if (galleryPreviewFiles.value.size < uris.size) {
        Toast.makeText(context, R.string.media_selection_read_failed, Toast.LENGTH_LONG).show()
    }
}
