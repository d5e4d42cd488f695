/*
 * Turns a per-credit content-type lambda into a lookup by list index.
 */
package biz.selvitia.app.features.offers

private class CreditItemContentType(
    private val contentType: (BundleInvitationCredit) -> Any?,
    private val items: List<BundleInvitationCredit>,
) {
    operator fun invoke(index: Int): Any? = contentType(items[index])
}
