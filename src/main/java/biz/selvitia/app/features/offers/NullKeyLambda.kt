/*
 * Key function that returns null for every item.
 */
package biz.selvitia.app.features.offers

object NullKeyLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
