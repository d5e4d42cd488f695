/*
 * Maps a list index to its item's content type via contentType.
 */
package biz.selvitia.app.features.wallet

private class ContentType15<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType((items).get(index))
}
