/*
 * Lets a composable save a remote file to a location the user picks. The returned function derives
 * a file name and MIME type from the URL, stores the URL, and opens the system create-document
 * picker. The result callback takes and clears that URL. Only if the user picked a destination
 * does it copy the file in a coroutine through RemoteMediaSaver and show a success or failure
 * toast.
 */
package biz.selvitia.app.core.util.media

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import biz.selvitia.app.R
import kotlinx.coroutines.launch

@Composable
fun rememberMediaSaveLauncher(): (String) -> Unit {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val pendingUrl = remember { mutableStateOf<String?>(null) }

    val launcher = rememberLauncherForActivityResult(
        contract = StartActivityForResult(),
    ) { result ->
        val url = pendingUrl.value
        // Cleared before the checks so a cancelled pick leaves no stale URL for the next launch.
        pendingUrl.value = null
        val dest = result.data?.data
        if (result.resultCode != Activity.RESULT_OK || url == null || dest == null) {
            return@rememberLauncherForActivityResult
        }
        scope.launch {
            val message = RemoteMediaSaver.save(context, url, dest).fold(
                onSuccess = { R.string.download_complete },
                onFailure = { R.string.download_failed },
            )
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    return remember(launcher) {
        { url: String ->
            val name = RemoteMediaSaver.suggestedFileName(url)
            // A name without a dot gives an empty extension, and "photo.JPG" gives "jpg". Unknown
            // extensions fall back to a generic binary type.
            val ext = name.substringAfterLast('.', "").lowercase()
            val mimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "application/octet-stream"
            pendingUrl.value = url
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = mimeType
                putExtra(Intent.EXTRA_TITLE, name)
            }
            launcher.launch(intent)
        }
    }
}
