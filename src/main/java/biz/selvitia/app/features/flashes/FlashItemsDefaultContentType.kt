/*
 * Returns null as the content type for every item it is given.
 */
package biz.selvitia.app.features.flashes

private object FlashItemsDefaultContentType : (Any?) -> (Any?) {
    override fun invoke(item: Any?): Any? = null
}
