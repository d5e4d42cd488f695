/*
 * Copies one picked video off the main thread; on success it becomes the pending video, and on
 * failure a long toast reports the read error while the pending value stays unchanged.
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

private suspend fun loadGalleryVideo(
    context: Context,
    uri: Uri,
    pendingVideoFile: MutableState<File?>,
) {
    val copied = withContext(Dispatchers.IO) { copyPickedVideo(context, uri) }
    if (copied != null) {
        pendingVideoFile.value = copied
    } else {
        Toast.makeText(context, R.string.media_selection_read_failed, Toast.LENGTH_LONG).show()
    }
}
