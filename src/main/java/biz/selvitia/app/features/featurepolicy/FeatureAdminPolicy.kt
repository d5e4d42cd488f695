/*
 * Describes one named feature's default visible and enabled flags, a revision number, and per-jid
 * exceptions.
 */
package biz.selvitia.app.features.featurepolicy

data class FeatureAdminPolicy(
    val feature: String,
    val visible: Boolean = false,
    val enabled: Boolean = false,
    val revision: Long = 0L,
    val exceptions: List<FeatureException> = emptyList()
)
