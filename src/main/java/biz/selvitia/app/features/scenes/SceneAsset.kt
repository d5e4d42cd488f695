/*
 * Describes one scene asset by URL, digest, byte size, pixel width and height, and type.
 */
package biz.selvitia.app.features.scenes

data class SceneAsset(
    val url: String,
    val sha256: String,
    val bytes: Long,
    val width: Int,
    val height: Int,
    val type: String,
)
