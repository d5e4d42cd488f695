/*
 * Returns null as the key for every item, including a null item.
 */
package biz.selvitia.app.features.roster

object ContactSectionKeyLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
