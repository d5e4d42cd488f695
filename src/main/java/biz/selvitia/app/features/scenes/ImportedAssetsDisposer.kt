/*
 * Deletes the file of every imported scene asset when the owning Compose effect is disposed.
 */
package biz.selvitia.app.features.scenes

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class ImportedAssetsDisposer(
    private val imports: SnapshotStateMap<String, ImportedSceneAsset>,
) : DisposableEffectResult {
    override fun dispose() {
        // The map is read at disposal time, so later imports are deleted too.
        imports.values.forEach { asset ->
            asset.file.delete()
        }
    }
}
