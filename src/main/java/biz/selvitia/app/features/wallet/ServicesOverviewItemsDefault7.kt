package biz.selvitia.app.features.wallet

/** Maps a grid index to the key of the item at that position. */
internal class ServicesOverviewItemsDefault7(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
/**
 * Keys must be unique across items; key decides which item this is.
 */
override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
