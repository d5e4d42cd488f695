/*
 * Shows picked image files as a two-column thumbnail grid, lets a tap enlarge one image, and
 * offers cancel and confirm buttons. A remembered selected-file state drives the switch: null
 * shows the grid, a file shows its large view, and each grid tile writes its file into that state
 * when tapped. Thumbnails and the large image are both decoded off the main thread through
 * produceState, with a smaller bound for tiles (480) than for the large view (2048).
 */
package biz.selvitia.app.features.chat.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One tile of the grid. The index must be valid for items, and the tile stays an empty dark gray
 * surface until its bitmap arrives.
 */
@Composable
private fun LazyGridItemScope.MultiImageGridItem(
  items: List<File>,
  selected: MutableState<File?>,
  index: Int,
) {
  val file = items[index]
  val lastModified = file.lastModified()
  // Keying produceState on the modification time as well as the file restarts the decode when the
  // same path is rewritten, so an edited image is not shown stale.
  val bitmap = produceState<Bitmap?>(initialValue = null, file, lastModified) {
    produceMultiImageBitmap(file)
  }
  Surface(
    modifier = Modifier.clickable(onClick = { selected.value = file }),
    shape = RoundedCornerShape(16.dp),
    color = Color.DarkGray,
    content = { MultiImageItemContent(bitmap) },
  )
}

/**
 * Preview of several picked images before they are sent: a two-column grid of thumbnails, where a
 * tap shows that image large until it is tapped again, and Cancel / confirm buttons. Confirm hands
 * every file over in the order picked.
 */
@Composable
fun MultiImageSendPreviewLayout(
  files: List<File>,
  onSend: (List<File>) -> Unit,
  onCancel: () -> Unit,
  confirmTextRes: Int = R.string.common_send,
) {
  // Keyed on files, so passing a new list drops any selection and returns to the grid.
  val selected = remember(files) { mutableStateOf<File?>(null) }
  Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
    Column(modifier = Modifier.fillMaxSize().padding(12.dp)) {
      // Weight 1 gives the preview area all the height left over after the button row.
      Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
        val large = selected.value
        if (large == null) {
          LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
          ) {
            // Paths serve as item keys, so each file in the list needs a distinct path, because
            // Compose rejects duplicate keys in a lazy grid.
            items(files.size, key = { index -> files[index].path }) { index ->
              MultiImageGridItem(files, selected, index)
            }
          }
        } else {
          // The large preview decodes at the send-preview bound, far above the grid's.
          val bitmap = produceState<Bitmap?>(initialValue = null, large, large.lastModified()) {
            value = withContext(Dispatchers.IO) { decodeImageSendPreview(large) }
          }
          // Tapping anywhere on the large view clears the selection and brings the grid back.
          Box(
            modifier = Modifier.fillMaxSize().clickable { selected.value = null },
            contentAlignment = Alignment.Center,
          ) {
            bitmap.value?.let {
              Image(
                bitmap = it.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
              )
            }
          }
        }
      }
      Row(
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
      ) {
        TextButton(onClick = onCancel) { Text(stringResource(R.string.cancel_button)) }
        // Confirm is disabled for an empty list, so onSend never receives an empty list from this
        // button.
        Button(onClick = { onSend(files) }, enabled = files.isNotEmpty()) { Text(stringResource(confirmTextRes)) }
      }
    }
  }
}
