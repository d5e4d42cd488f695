/*
 * Offers attachment sources as rows in a modal bottom sheet, each row invoking only its own
 * callback. A tap does not close the sheet by itself, so callers close it through their own state.
 * onDismiss is called when the sheet asks to be dismissed, such as by a swipe or a tap outside.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The composer's "+" sheet: images, video, camera, audio and file sources, each closing over its
 * callback. With [imagesOnly] only the image and camera rows are offered.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AttachmentSheet(
    onDismiss: () -> Unit,
    onPickImages: () -> Unit,
    onPickVideo: () -> Unit,
    onCamera: () -> Unit,
    onPickAudio: () -> Unit,
    onPickFile: () -> Unit,
    modifier: Modifier = Modifier,
    imagesOnly: Boolean = false,
) {
    ModalBottomSheet(onDismissRequest = onDismiss, modifier = modifier) {
        // navigationBarsPadding keeps the last row above the system navigation bar, with 16dp more
        // below it.
        Column(modifier = Modifier.navigationBarsPadding().padding(bottom = 16.dp)) {
            ListItem(
                headlineContent = { renderAttachImagesLabel() },
                leadingContent = { renderMediaIcon() },
                modifier = Modifier.clickable(onClick = onPickImages),
            )
            // With imagesOnly the sheet shrinks to two rows, images then camera; the video, audio
            // and file rows are not composed, so their callbacks cannot be reached.
            if (!imagesOnly) {
                ListItem(
                    headlineContent = { renderAttachVideoLabel() },
                    leadingContent = { renderVideoCallIcon() },
                    modifier = Modifier.clickable(onClick = onPickVideo),
                )
            }
            ListItem(
                headlineContent = { renderAttachCameraLabel() },
                leadingContent = { renderUnlabeledIcon() },
                modifier = Modifier.clickable(onClick = onCamera),
            )
            if (!imagesOnly) {
                ListItem(
                    headlineContent = { renderAttachAudioLabel() },
                    leadingContent = { renderAudiotrackIcon() },
                    modifier = Modifier.clickable(onClick = onPickAudio),
                )
                // The file row alone carries a supporting hint line under its label.
                ListItem(
                    headlineContent = { renderAttachFileLabel() },
                    supportingContent = { renderAttachFileHintLabel() },
                    leadingContent = { renderFolderIcon() },
                    modifier = Modifier.clickable(onClick = onPickFile),
                )
            }
        }
    }
}
