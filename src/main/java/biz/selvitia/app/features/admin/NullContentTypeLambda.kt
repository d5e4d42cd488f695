/*
 * Function object that ignores its argument and always returns null.
 */
package biz.selvitia.app.features.admin

internal object NullContentTypeLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
