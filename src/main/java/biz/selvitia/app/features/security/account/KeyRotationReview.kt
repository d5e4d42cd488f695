/*
 * Holds an epoch number, an optional target string and a recipient count.
 */
package biz.selvitia.app.features.security.account

data class KeyRotationReview(
    val epoch: Long,
    val target: String?,
    val recipients: Int,
)
