/*
 * Pairs a room plan with the target string resolved for it.
 */
package biz.selvitia.app.features.offers

data class BundleRoomPlanTarget(val plan: BundleRoomPlan, val target: String)
