package biz.selvitia.app.features.chat.components

import android.graphics.Bitmap
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.io.File

@Composable
private fun LazyGridItemScope.MultiImageGridItem(
  items: List<File>,
  selected: MutableState<File?>,
  index: Int,
) {
  val file = items[index]
  // The modification time is a key, so the thumbnail is decoded again when the file changes, not
  // only when another file is shown.
  val lastModified = file.lastModified()
  // Starts as null so the cell draws at once while decoding runs.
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
