/*
 * Pairs an imported cache file with the SceneAsset that describes it.
 */
package biz.selvitia.app.features.scenes

import java.io.File

internal data class ImportedSceneAsset(
    val file: File,
    val descriptor: SceneAsset,
)
