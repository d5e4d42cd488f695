/*
 * Declares suspending calls to page room plans from a cursor, resolve a plan's target and complete
 * it.
 */
package biz.selvitia.app.features.offers

interface BundleRoomPlanSource {
    fun isCurrent(): Boolean
    suspend fun roomPlans(after: String = ""): BundleRoomPlanPage
    suspend fun roomPlanTarget(plan: BundleRoomPlan): BundleRoomPlanTarget
    suspend fun completeRoomPlan(target: BundleRoomPlanTarget)
}
