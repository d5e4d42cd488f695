package biz.selvitia.app.features.roster

/** GalleryItemKey maps a gallery item index to the item's key. */
internal class GalleryItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /** Returns the key of the item at the given index. */
    override fun invoke(index: Int): Any = key(items[index])
}
