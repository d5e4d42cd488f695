/*
 * Key function that returns null for every item it is given.
 */
package biz.selvitia.app.features.roster

private object ContactRequestsItemKeyDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
