/*
 * Maps a row index to the key that key computes for that room.
 */
package biz.selvitia.app.features.offers

private class GiftCreditsItemKey(
    private val key: (BundleGiftRoom) -> Any,
    private val items: List<BundleGiftRoom>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
