/*
 * Turns a per-match key function into a per-index one via items[index].
 */
package biz.selvitia.app.features.gameprogress

class MatchItemKey(
    private val key: (GameExperienceMatch) -> Any,
    private val items: List<GameExperienceMatch>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
