/*
 * A function object that gives every item a null key.
 */
package biz.selvitia.app.features.scenes

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
