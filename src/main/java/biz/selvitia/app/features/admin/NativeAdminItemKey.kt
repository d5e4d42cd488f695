/*
 * Maps an index to key(items[index]). An index outside items throws.
 */
package biz.selvitia.app.features.admin

class NativeAdminItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
