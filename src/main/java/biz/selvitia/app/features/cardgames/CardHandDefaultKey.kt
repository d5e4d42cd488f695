/*
 * Key function that ignores its argument and always returns null.
 */
package biz.selvitia.app.features.cardgames

object CardHandDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
