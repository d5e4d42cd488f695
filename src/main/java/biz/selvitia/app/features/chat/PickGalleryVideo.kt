/*
 * Copies a picked gallery video into a cache file, then either stores it as the pending video or
 * shows a failure toast.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import biz.selvitia.app.R
import biz.selvitia.app.features.chat.components.copyUriToCacheFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun pickGalleryVideo(
    context: Context,
    uri: Uri,
    pendingVideoFile: MutableState<File?>
) {
    // The copy runs on the IO dispatcher, so the caller's thread is not blocked.
    val file = withContext(Dispatchers.IO) {
        copyUriToCacheFile(context, uri)
    }
    if (file != null) {
        pendingVideoFile.value = file
    } else {
        // On a null result, pendingVideoFile keeps its previous value.
        Toast.makeText(context, R.string.media_selection_read_failed, Toast.LENGTH_LONG).show()
    }
}
