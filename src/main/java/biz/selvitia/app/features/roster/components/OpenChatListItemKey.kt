package biz.selvitia.app.features.roster.components

// Maps a list index to the key of the item at that index.
internal class OpenChatListItemKey(
    private val key: Function1<OpenChatUiModel, Any>,
    private val items: List<OpenChatUiModel>,
) : Function1<Int, Any> {
    /**
     * index must be a valid position in items, or the lookup throws.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
