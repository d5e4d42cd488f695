/*
 * A function object that ignores its item and returns null.
 */
package biz.selvitia.app.features.offers

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
