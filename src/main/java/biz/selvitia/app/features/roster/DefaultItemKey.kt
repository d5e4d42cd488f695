/*
 * A single shared function object that maps every item to null.
 */
package biz.selvitia.app.features.roster

private object DefaultItemKey : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? =
        null
}
