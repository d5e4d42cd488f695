/*
 * Lets the user pick post images from the chat attachment sheet. Gallery picks are copied into
 * cache files on a background thread. Camera shots first pass a permission check and are then
 * written to a capture file. Either way the images are shown in a preview before they are passed
 * on. Composition flags (showAttachmentSheet, reading, failed, files) decide whether the sheet, a
 * progress dialog, an error dialog or the studio preview is drawn. Every copied or captured file
 * stays in `temporary` until it is handed over, and disposal deletes whatever is left there.
 */
package biz.selvitia.app.features.messageactions.post

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.MessageStudioDialog
import biz.selvitia.app.core.util.media.GalleryMediaPicker
import biz.selvitia.app.features.chat.components.AttachmentSheet
import biz.selvitia.app.features.chat.components.MultiImageSendPreviewLayout
import biz.selvitia.app.features.chat.components.copyUriToCacheFile
import biz.selvitia.app.features.chat.components.createCameraCapture

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Image picker for posts: offers the chat attachment sheet, picks from the gallery or
 * the camera, validates the images and shows them in the message studio before they
 * are handed to [onImagesSelected].
 */
@Composable
fun PostMediaPicker(
    maxImages: Int,
    onDismissRequest: () -> Unit,
    onImagesSelected: (List<File>) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Set once the gallery or the camera has been opened from the sheet.
    var launched by remember { mutableStateOf(false) }
    // Set when the picker leaves the composition so in-flight copies stop adding temp files.
    val disposed = remember { AtomicBoolean(false) }
    var showAttachmentSheet by remember { mutableStateOf(true) }
    var reading by remember { mutableStateOf(false) }
    var cameraDenied by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    var files by remember { mutableStateOf<List<File>>(emptyList()) }
    // Copied or captured files that have not been handed to the caller yet.
    val temporary = remember { LinkedHashSet<File>() }
    var pendingCapture by remember { mutableStateOf<Pair<File, Uri>?>(null) }
    // Path of the capture file, kept across activity recreation while the camera is open.
    var pendingCapturePath by rememberSaveable { mutableStateOf<String?>(null) }

    // Creates the capture file and its Uri, tracks the file and saves its path. It must run before
    // cameraLauncher.launch, which reads pendingCapture!!.second.
    fun capture() {
        pendingCapture = createCameraCapture(context)
        temporary.add(pendingCapture!!.first)
        pendingCapturePath = pendingCapture!!.first.path
    }

    // Tear down temp files when the surrounding composition leaves the tree.
    DisposableEffect(Unit) {
        onDispose {
            disposed.set(true)
            // Locks the same set as the copy loop, so a file being copied concurrently is either
            // deleted here or deleted by the copy once it sees `disposed`.
            synchronized(temporary) {
                temporary.forEach { it.delete() }
                temporary.clear()
            }
        }
    }

    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) {
            // Uses the saved path rather than pendingCapture, because pendingCapture is plain
            // remembered state and does not survive recreation. If no path was saved,
            // requireNotNull throws.
            val file = File(requireNotNull(pendingCapturePath))
            // Tracked again in case the set was recreated while the camera was open.
            temporary.add(file)
            files = listOf(file)
        } else {
            // A cancelled or failed capture closes the whole picker rather than returning to the
            // sheet.
            onDismissRequest()
        }
    }

    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            capture()
            cameraLauncher.launch(pendingCapture!!.second)
        } else {
            // cameraDenied only chooses the message text. Setting failed while the sheet is hidden
            // is what makes the error dialog's condition true.
            cameraDenied = true
            failed = true
            showAttachmentSheet = false
        }
    }

    // Multi-select is enabled only when more than one image is allowed, and maxImages is passed as
    // the limit.
    val galleryLauncher = rememberLauncherForActivityResult(GalleryMediaPicker(maxImages > 1, maxImages)) { uris ->
        if (uris.isEmpty()) {
            onDismissRequest()
        } else {
            scope.launch {
                reading = true
                try {
                    val result = withContext(Dispatchers.IO) {
                        // take(maxImages) caps the batch even if more URIs come back. For example,
                        // with maxImages 4 and 6 URIs, only the first 4 are copied.
                        uris.take(maxImages).map { uri ->
                            ensureActive()
                            // A null copy throws IllegalArgumentException, which the generic catch
                            // below turns into a failure.
                            val file = requireNotNull(copyUriToCacheFile(context, uri))
                            synchronized(temporary) {
                                // The check and the add happen under one lock, so onDispose cannot
                                // clear the set between them.
                                if (disposed.get()) {
                                    file.delete()
                                    throw CancellationException()
                                }
                                temporary.add(file)
                            }
                            // The file is tracked before validation, so a rejected image is still
                            // deleted on disposal. One bad image fails the whole batch and leaves
                            // `files` unchanged.
                            require(isAcceptedImage(file))
                            file
                        }
                    }
                    files = result
                } catch (e: CancellationException) {
                    // Rethrown so that a cancelled copy is not reported as an invalid image.
                    throw e
                } catch (e: Exception) {
                    failed = true
                } finally {
                    // After a failure this clears the progress dialog. With the sheet hidden and
                    // no files, the error dialog then shows.
                    reading = false
                }
            }
        }
    }

    // Attachment picker bottom sheet — same look as the chat composer +.
    if (showAttachmentSheet) {
        AttachmentSheet(
            {
                showAttachmentSheet = false
                // Once the gallery or camera has been chosen, a dismissal reported by the sheet no
                // longer closes the picker.
                if (!launched) {
                    onDismissRequest()
                }
            },
            {
                launched = true
                showAttachmentSheet = false
                galleryLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            },
            {},
            {
                launched = true
                showAttachmentSheet = false
                // If the permission is already granted, the capture starts directly without a
                // request.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    capture()
                    cameraLauncher.launch(pendingCapture!!.second)
                } else {
                    permissionLauncher.launch(Manifest.permission.CAMERA)
                }
            },
            {},
            {},
            Modifier,
            true,
        )
    }

    // The error dialog appears only when nothing else is on screen: the sheet is closed, no copy
    // is running and there are no files to preview.
    if (!showAttachmentSheet && !reading && files.isEmpty() && failed) {
        AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = {
                TextButton(onClick = onDismissRequest) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            text = {
                Text(
                    stringResource(
                        if (cameraDenied) R.string.permission_camera_denied else R.string.post_image_invalid
                    )
                )
            },
        )
    }

    // Shown while the picked images are copied into the cache.
    if (reading) {
        // An empty dismiss handler keeps this dialog up until copying ends.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            text = { CircularProgressIndicator() },
        )
    }

    if (files.isNotEmpty()) {
        MessageStudioDialog(onDismissRequest) {
            MultiImageSendPreviewLayout(
                files,
                { picked ->
                    if (picked.any { !isAcceptedImage(it) }) {
                        files = emptyList()
                        failed = true
                    } else {
                        // Handed-over files are no longer ours to delete.
                        picked.forEach { temporary.remove(it) }
                        onImagesSelected(picked)
                    }
                },
                onDismissRequest,
                confirmTextRes = R.string.post_use_images,
            )
        }
    }
}

/** Checks the file size and the decoded image bounds without loading the pixels. */
private fun isAcceptedImage(file: File): Boolean {
    val options = BitmapFactory.Options()
    // Only the header is decoded. An unreadable file leaves outWidth and outHeight at -1, so the
    // range checks reject it.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(file.path, options)
    val width = options.outWidth
    val height = options.outHeight
    // A missing file has length 0 and fails the size check. The pixel product is capped separately
    // from the sides. For example, 4000×4000 = 16,000,000 passes, but 4096×4096 = 16,777,216 fails
    // even though each side is within 8192.
    return file.length() in 1L..8_000_000L &&
        width in 1..8192 &&
        height in 1..8192 &&
        width.toLong() * height <= 16_000_000L
}
