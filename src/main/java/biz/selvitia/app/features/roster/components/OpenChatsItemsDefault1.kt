/*
 * A function object that returns null for any argument.
 */
package biz.selvitia.app.features.roster.components

private class OpenChatsItemsDefault1(
) : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
