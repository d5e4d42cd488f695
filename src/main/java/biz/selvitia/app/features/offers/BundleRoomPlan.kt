/*
 * Immutable room plan record, built by parseRoomPlans only after validation.
 */
package biz.selvitia.app.features.offers

data class BundleRoomPlan(
    val id: String,
    val code: String,
    val room: String,
    val expiresAt: Long,
    val state: String,
    val revision: Long
)
