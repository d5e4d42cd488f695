/*
 * Bundles the chat-screen state that back handling works on into one no-argument callback. That
 * state covers the recorder, drawer, open image, camera and gallery previews, pickers, voice
 * recording, message selection, search, emoji picker, keyboard and focus. Invoking it forwards
 * everything, together with onBack, to handleBackNavigation, which decides what to close or reset.
 * The object only holds references and keeps no logic of its own.
 */
package biz.selvitia.app.features.chat

import android.net.Uri
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import biz.selvitia.app.core.util.media.VoiceRecorder
import biz.selvitia.app.features.chat.components.ViewerImage
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * The MutableState fields are references to state the caller also holds. Any value
 * handleBackNavigation assigns to them is therefore visible to that caller.
 */
private class HandleBackNavigationAction(
    private val voiceRecorder: VoiceRecorder,
    private val drawerState: DrawerState,
    private val scope: CoroutineScope,
    private val onBack: () -> Unit,
    private val selectedImage: MutableState<ViewerImage?>,
    private val cameraPreviewFile: MutableState<File?>,
    private val pendingCameraFile: MutableState<File?>,
    private val pendingCameraUri: MutableState<Uri?>,
    private val galleryPreviewFiles: MutableState<List<File>>,
    private val pendingVideoFile: MutableState<File?>,
    private val showRoomGiftPicker: MutableState<Boolean>,
    private val showAttachmentSheet: MutableState<Boolean>,
    private val showKlipyPicker: MutableState<Boolean>,
    private val isRecordingVoice: MutableState<Boolean>,
    private val voiceFile: MutableState<File?>,
    private val selectedMessages: MutableState<Set<Long>>,
    private val isSearchingMessages: MutableState<Boolean>,
    private val searchQuery: MutableState<String>,
    private val showEmojiPicker: MutableState<Boolean>,
    private val isInputFocused: MutableState<Boolean>,
    private val keyboardController: SoftwareKeyboardController,
    private val focusManager: FocusManager
) : () -> Unit {
    /**
     * The same captured references are passed on every call. Their current values are read by
     * handleBackNavigation when back is pressed, not when this object was built.
     */
    override fun `invoke`() {
        handleBackNavigation(
    voiceRecorder, drawerState, scope,
            onBack, selectedImage, cameraPreviewFile, pendingCameraFile, pendingCameraUri, galleryPreviewFiles, pendingVideoFile, showRoomGiftPicker, showAttachmentSheet, showKlipyPicker, isRecordingVoice, voiceFile, selectedMessages, isSearchingMessages, searchQuery, showEmojiPicker, isInputFocused, keyboardController, focusManager
)
    }
}
