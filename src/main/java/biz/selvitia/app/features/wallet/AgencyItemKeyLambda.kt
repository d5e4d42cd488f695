/*
 * Turns a per-item key function into an index lookup, so index i yields key(items[i]).
 */
package biz.selvitia.app.features.wallet

internal class AgencyItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key(items[index])
}
