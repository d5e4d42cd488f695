/*
 * Pairs visible and enabled flags, both off by default; use requires both.
 */
package biz.selvitia.app.features.featurepolicy

data class FeatureAccess(
    val visible: Boolean = false,
    val enabled: Boolean = false
) {
    val canUse: Boolean
        get() = visible && enabled
}
