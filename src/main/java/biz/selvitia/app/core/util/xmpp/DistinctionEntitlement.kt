/*
 * Immutable value for one distinction entitlement, holding its selection state and expiry time.
 */
package biz.selvitia.app.core.util.xmpp

/**
 * Both titles default to product unless given.
 */
data class DistinctionEntitlement(
    val product: String,
    val kind: String,
    val phrase: String,
    val style: String,
    val expiresAt: Long,
    val selected: Boolean,
    val selectionRevision: Long = 0L,
    val titleAr: String = product,
    val titleEn: String = product,
)
