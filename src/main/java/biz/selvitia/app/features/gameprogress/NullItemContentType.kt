/*
 * Ignores its argument and returns null for any item.
 */
package biz.selvitia.app.features.gameprogress

object NullItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
