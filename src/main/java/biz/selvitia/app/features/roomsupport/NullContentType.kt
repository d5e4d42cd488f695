/*
 * A content-type function that ignores its item and always returns null.
 */
package biz.selvitia.app.features.roomsupport

class NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
