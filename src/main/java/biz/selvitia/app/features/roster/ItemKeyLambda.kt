/*
 * Maps a list index to a non-null key by applying key to items[index].
 */
package biz.selvitia.app.features.roster

private class ItemKeyLambda(
    private val key: (SharedMediaEntry) -> Any,
    private val items: List<SharedMediaEntry>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any =
        key(items[index])
}
