/*
 * Turns a per-item key function into a lookup by position in the given item list.
 */
package biz.selvitia.app.features.admin

private class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
