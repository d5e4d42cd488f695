/*
 * Per-item function that returns null for every argument.
 */
package biz.selvitia.app.features.admin

object NativeAdminItemNoType :
    Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
