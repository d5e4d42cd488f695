/*
 * Default key function that returns null for any item given.
 */
package biz.selvitia.app.features.roster

private object RoomsItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
