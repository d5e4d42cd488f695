/*
 * Turns a per-room content-type function into the index-based form that a lazy list takes.
 */
package biz.selvitia.app.features.offers

private class GiftCreditsItemContentType(
    private val contentType: (BundleGiftRoom) -> Any?,
    private val items: List<BundleGiftRoom>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
