/*
 * One validated page of room plans with its next cursor and epoch.
 */
package biz.selvitia.app.features.offers

data class BundleRoomPlanPage(
    val items: List<BundleRoomPlan>,
    val next: String,
    val epoch: String
)
