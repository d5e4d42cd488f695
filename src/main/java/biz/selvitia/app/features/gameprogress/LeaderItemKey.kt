/*
 * Turns a per-leader key function into a per-index one via items[index].
 */
package biz.selvitia.app.features.gameprogress

class LeaderItemKey(
    private val key: (GameExperienceLeader) -> Any,
    private val items: List<GameExperienceLeader>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
