/*
 * Per-jid entry whose visible and enabled values are strings defaulting to "inherit".
 */
package biz.selvitia.app.features.featurepolicy

data class FeatureException(
    val jid: String,
    val visible: String = "inherit",
    val enabled: String = "inherit"
)
