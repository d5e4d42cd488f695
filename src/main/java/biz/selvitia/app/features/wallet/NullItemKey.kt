/*
 * A stateless function object that returns null for every item passed in.
 */
package biz.selvitia.app.features.wallet

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
