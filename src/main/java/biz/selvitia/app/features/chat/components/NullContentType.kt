/*
 * A content-type function that returns null for any item.
 */
package biz.selvitia.app.features.chat.components

internal object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
