/*
 * Default content-type function that returns null for any item.
 */
package biz.selvitia.app.features.roster

private object RoomsItemsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
