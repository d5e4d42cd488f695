/*
 * Ignores its argument and always returns null, for any value passed.
 */
package biz.selvitia.app.features.roomgames

object NoContentType : (Any) -> Nothing? {
  override fun invoke(value: Any): Nothing? = null
}
