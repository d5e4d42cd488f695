/*
 * Returns null as the key for every item it is given.
 */
package biz.selvitia.app.features.flashes

private object FlashItemsDefaultKey : (Any?) -> (Any?) {
    override fun invoke(item: Any?): Any? = null
}
