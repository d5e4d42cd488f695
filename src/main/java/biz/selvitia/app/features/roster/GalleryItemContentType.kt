package biz.selvitia.app.features.roster

/** GalleryItemContentType maps a gallery item index to the item's content type. */
internal class GalleryItemContentType(
    private val contentType: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /** Returns the content type of the item at the given index. */
    override fun invoke(index: Int) = contentType(items[index])
}
