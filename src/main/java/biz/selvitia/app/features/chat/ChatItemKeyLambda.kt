package biz.selvitia.app.features.chat

// Maps a list index to the key of the item at that index
private fun <T> chatItemKey(items: List<T>, key: (T) -> Any?): (Int) -> Any? {
    // The index must be within items' bounds, or the lookup throws.
    return { index ->
        key(items[index])
    }
}
