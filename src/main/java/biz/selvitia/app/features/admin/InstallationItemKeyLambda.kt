/*
 * Maps a list index to the key computed for that item.
 */
package biz.selvitia.app.features.admin

private class InstallationItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
