/*
 * A key function that ignores its item and always returns null.
 */
package biz.selvitia.app.features.admin

internal object NullKeyLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
