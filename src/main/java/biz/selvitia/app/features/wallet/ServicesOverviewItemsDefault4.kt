/*
 * Resolves a grid index to the content type that the given function assigns to the item there.
 */
package biz.selvitia.app.features.wallet

internal class ServicesOverviewItemsDefault4(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
