/*
 * An item-key function that ignores its argument and always returns null.
 */
package biz.selvitia.app.features.roomsupport

class NullItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
