/*
 * Uploads an image picked by URI as a room's photo, reading its bytes on the IO dispatcher and
 * reporting progress and outcome through two Compose state flags.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.net.Uri
import biz.selvitia.app.core.util.media.AvatarImageProcessor
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun uploadRoomPhoto(
    context: Context,
    uri: Uri,
    room: String,
    viewModel: ChatViewModel,
    photoBusy: MutableState<Boolean>,
    photoFailed: MutableState<Boolean>,
) {
    photoBusy.value = true
    // Clears any earlier failure so a retry starts clean.
    photoFailed.value = false
    val jpeg = withContext(Dispatchers.IO) { AvatarImageProcessor.readAvatarBytes(context, uri) }
    // A null read ends the upload as failed, and the busy flag must still be reset here.
    if (jpeg == null) { photoFailed.value = true; photoBusy.value = false; return }
    // Any failure during the upload counts as an unsuccessful update.
    val ok = runCatching { viewModel.xmppManager.updateRoomPhoto(room, jpeg) }.getOrDefault(false)
    photoFailed.value = !ok
    photoBusy.value = false
}
