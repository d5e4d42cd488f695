package biz.selvitia.app.features.roster

/**
 * Helper class for items contentType provider
 */
class RoomsTabContentTypeItems11(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // A null from contentType passes through unchanged; a bad index throws.
        return contentType(items[index])
    }
}
