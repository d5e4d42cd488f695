/*
 * Content-type function that ignores its input and always returns null.
 */
package biz.selvitia.app.features.wallet

private object NullContentType17 : (Any?) -> Nothing? {
    override fun invoke(input: Any?) = null
}
