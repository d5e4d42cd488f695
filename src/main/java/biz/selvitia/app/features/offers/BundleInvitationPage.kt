/*
 * Holds one page of BundleInvitationCredit items with next, epoch and serverNow values.
 */
package biz.selvitia.app.features.offers

/**
 * As a data class, equality compares all four fields.
 */
data class BundleInvitationPage(val items: List<BundleInvitationCredit>, val next: String, val epoch: String, val serverNow: Long)
