/*
 * Fills a produceState value with a grid thumbnail. The decode runs on the IO dispatcher, so it
 * stays off the main thread.
 */
package biz.selvitia.app.features.chat.components

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<Bitmap?>.produceMultiImageBitmap(file: File) {
  value = withContext(Dispatchers.IO) { decodeMultiImagePreview(file) }
}
