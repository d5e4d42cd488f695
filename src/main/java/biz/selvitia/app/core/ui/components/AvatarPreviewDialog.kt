/*
 * Full-screen avatar preview. FullViewportDialog hosts a black box that fills the viewport. Coil
 * decodes the avatar from its raw bytes, fits it to the width and centres it, and the title is
 * drawn over the top.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/** Shows an avatar over the whole screen, titled with the owner's name; a tap closes it. */
@Composable
fun AvatarPreviewDialog(avatarBytes: ByteArray, title: String, onDismiss: () -> Unit) {
    FullViewportDialog(onDismissRequest = onDismiss) {
        // The click handler sits on the whole box, so a tap on the image, the title or the black
        // margin all call onDismiss.
        Box(Modifier.fillMaxSize().background(Color.Black).clickable(onClick = onDismiss)) {
            AsyncImage(
                model = avatarBytes,
                contentDescription = title,
                modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                contentScale = ContentScale.Fit,
            )
            // Declared after the image, so the Box stacks the title above the picture.
            Text(title, color = Color.White, modifier = Modifier.align(Alignment.TopCenter).padding(16.dp))
        }
    }
}
