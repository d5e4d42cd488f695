/*
 * Maps an index to contentType(items[index]). An index outside items throws
 * IndexOutOfBoundsException.
 */
package biz.selvitia.app.features.admin

class NativeAdminItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
