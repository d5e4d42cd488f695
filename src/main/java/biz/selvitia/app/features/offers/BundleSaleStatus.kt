/*
 * Holds a bundle's revision numbers, active flag, and kind and audience sets.
 */
package biz.selvitia.app.features.offers

data class BundleSaleStatus(
    val revision: Long,
    val draftRevision: Long,
    val active: Boolean,
    val kinds: Set<String>,
    val audiences: Set<String>,
)
