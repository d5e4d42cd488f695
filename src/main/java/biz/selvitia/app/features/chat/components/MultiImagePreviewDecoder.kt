/*
 * Decodes an image for a grid thumbnail with the bound 480, below the large preview's bound.
 */
package biz.selvitia.app.features.chat.components

import android.graphics.Bitmap
import java.io.File

internal suspend fun decodeMultiImagePreview(file: File): Bitmap? {
  return decodeBoundedBitmap(file, 480)
}
