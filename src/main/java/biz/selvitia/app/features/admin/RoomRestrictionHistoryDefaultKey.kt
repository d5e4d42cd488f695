/*
 * A key function for history rows that ignores its argument and always returns null.
 */
package biz.selvitia.app.features.admin

object RoomRestrictionHistoryDefaultKey : (Any?) -> Nothing? {
    override fun invoke(ignored: Any?): Nothing? = null
}
