/*
 * Ignores its argument and yields null for every item passed in.
 */
package biz.selvitia.app.features.roster

object RoomsTabNullKey5 : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
