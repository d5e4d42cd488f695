/*
 * Adapts a per-entry content-type function to an index-based one by looking up items[index].
 */
package biz.selvitia.app.features.roster

private class ItemContentTypeLambda(
    private val contentType: (SharedMediaEntry) -> Any?,
    private val items: List<SharedMediaEntry>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
