package biz.selvitia.app.features.chat

// Maps a list index to the content type of the item at that index
private fun <T> chatItemContentType(items: List<T>, contentType: (T) -> Any?): (Int) -> Any? {
    // The index must be within items' bounds, or the lookup throws.
    return { index ->
        contentType(items[index])
    }
}
