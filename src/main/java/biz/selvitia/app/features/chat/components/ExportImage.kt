package biz.selvitia.app.features.chat.components

import biz.selvitia.app.core.util.media.ImageEditorEngine
import java.io.File

// Overwrites the source file with the edited image.
internal suspend fun exportImage(
    file: File,
    finalEdits: List<ImageEditorEngine.Edit>,
    exportSide: Int,
) {
    // Running this twice applies finalEdits again to the already edited file.
    ImageEditorEngine.export(file, file, finalEdits, exportSide)
}
