/*
 * Turns a list index into the key computed for that item.
 */
package biz.selvitia.app.features.wallet

private class ItemKey6<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key((items).get(index))
}
