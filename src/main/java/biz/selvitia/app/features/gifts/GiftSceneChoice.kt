/*
 * Pairs a scene manifest with the revision it was chosen at.
 */
package biz.selvitia.app.features.gifts

import biz.selvitia.app.features.scenes.SceneManifest

internal data class GiftSceneChoice(
    val manifest: SceneManifest,
    val revision: Long,
)
