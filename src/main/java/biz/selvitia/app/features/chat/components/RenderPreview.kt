/*
 * Renders the file with the preview edits at the given side size, then both stores the bitmap in
 * the receiver reference and returns it.
 */
package biz.selvitia.app.features.chat.components

import android.graphics.Bitmap
import biz.selvitia.app.core.util.media.ImageEditorEngine
import java.io.File
import kotlin.jvm.internal.Ref

internal suspend fun Ref.ObjectRef<Bitmap>.renderPreview(
    file: File,
    previewEdits: List<ImageEditorEngine.Edit>,
    previewSide: Int,
): Bitmap {
    val bmp = ImageEditorEngine.render(file, previewEdits, previewSide)
    element = bmp
    return bmp
}
