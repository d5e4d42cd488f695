/*
 * Content-type function returning null for every item it receives.
 */
package biz.selvitia.app.features.wallet

object NullContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
