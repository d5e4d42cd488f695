/*
 * Groups access flags for view-once and capture, each starting hidden and disabled.
 */
package biz.selvitia.app.features.featurepolicy

data class PrivacyFeaturePolicy(
    val viewOnce: FeatureAccess = FeatureAccess(),
    val capture: FeatureAccess = FeatureAccess()
)
