/*
 * Turns a per-item content-type lambda into a lookup by index into items.
 */
package biz.selvitia.app.features.roster

private class RoomOccupantsItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
