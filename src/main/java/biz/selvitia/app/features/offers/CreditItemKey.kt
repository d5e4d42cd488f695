/*
 * Turns a per-credit key lambda into a lookup by index; an out-of-range index throws.
 */
package biz.selvitia.app.features.offers

private class CreditItemKey(
    private val key: (BundleInvitationCredit) -> Any,
    private val items: List<BundleInvitationCredit>,
) {
    operator fun invoke(index: Int): Any = key(items[index])
}
