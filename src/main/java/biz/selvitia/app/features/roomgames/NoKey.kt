/*
 * Returns null for every value, and the argument is never read.
 */
package biz.selvitia.app.features.roomgames

object NoKey : (Any) -> Nothing? {
  override fun invoke(value: Any): Nothing? = null
}
