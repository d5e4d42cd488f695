/*
 * Maps a list index to the key of the plan there.
 */
package biz.selvitia.app.features.offers

class RoomPlanItemsKeyLambda(private val key: (BundleRoomPlan) -> Any, private val items: List<BundleRoomPlan>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
