/*
 * Maps any item to null as a shared content type.
 */
package biz.selvitia.app.features.wallet

object NullItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
