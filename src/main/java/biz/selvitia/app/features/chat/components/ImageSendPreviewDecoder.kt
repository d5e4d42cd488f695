/*
 * Decodes an image for the large single-image preview with the bound 2048.
 */
package biz.selvitia.app.features.chat.components

import android.graphics.Bitmap
import java.io.File

internal suspend fun decodeImageSendPreview(file: File): Bitmap? {
  return decodeBoundedBitmap(file, 2048)
}
