/*
 * Draws one grid tile's thumbnail into a full-width box with a fixed height of 160 dp. While the
 * state is still null the box stays empty but keeps its size, so tiles do not change height when
 * decoding finishes. Crop fills the tile and trims whatever overflows its aspect ratio.
 */
package biz.selvitia.app.features.chat.components

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.foundation.Image
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

@Composable
internal fun MultiImageItemContent(bitmapState: State<Bitmap?>) {
  Box(
    modifier = Modifier.fillMaxWidth(1.0f).height(160.dp),
    contentAlignment = Alignment.Center,
  ) {
    val bitmap = bitmapState.value
    if (bitmap != null) {
      Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
      )
    }
  }
}
