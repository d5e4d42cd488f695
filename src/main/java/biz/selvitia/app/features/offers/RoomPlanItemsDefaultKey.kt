/*
 * Key function that returns null for every index it receives.
 */
package biz.selvitia.app.features.offers

object RoomPlanItemsDefaultKey : (Any) -> Any? {
    override fun invoke(index: Any) = null
}
