/*
 * One media result with preview and share URLs, dimensions and kind.
 */
package biz.selvitia.app.data.media

data class KlipyMedia(
    val id: String,
    val title: String,
    val description: String,
    val previewUrl: String,
    val shareUrl: String,
    val width: Int,
    val height: Int,
    val kind: KlipyKind
)
