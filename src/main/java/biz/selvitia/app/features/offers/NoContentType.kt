/*
 * Content-type function that ignores its item and always returns null.
 */
package biz.selvitia.app.features.offers

object NoContentType {
    operator fun invoke(item: Any?): Nothing? = null
}
