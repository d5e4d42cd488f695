/*
 * Deletes every file in the shared temporary set when the composable effect is disposed.
 */
package biz.selvitia.app.features.messageactions

import androidx.compose.runtime.DisposableEffectResult

import java.io.File

class TemporaryFilesCleanup(
    private val temporary: MutableSet<File>
) : DisposableEffectResult {
    override fun dispose() {
        for (file in temporary) file.delete()
    }
}
