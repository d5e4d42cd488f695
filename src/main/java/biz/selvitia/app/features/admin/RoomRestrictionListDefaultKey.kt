/*
 * A key function for restriction list rows that ignores its argument and always returns null.
 */
package biz.selvitia.app.features.admin

object RoomRestrictionListDefaultKey : (Any?) -> Nothing? {
    override fun invoke(ignored: Any?): Nothing? = null
}
