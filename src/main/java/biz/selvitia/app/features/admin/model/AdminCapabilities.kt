/*
 * Records a set of feature-support flags together with a count of discovered features.
 */
package biz.selvitia.app.features.admin.model

/**
 * Constructed with no arguments, every flag is false and the count is zero.
 */
data class AdminCapabilities(
    val adminCommandsSupported: Boolean = false,
    val adHocCommandsSupported: Boolean = false,
    val mamSupported: Boolean = false,
    val mucSupported: Boolean = false,
    val httpUploadSupported: Boolean = false,
    val pushSupported: Boolean = false,
    val carbonsSupported: Boolean = false,
    val discoveredFeatureCount: Int = 0,
)
