/*
 * Turns a per-leader contentType function into a per-index one by reading items[index] first.
 */
package biz.selvitia.app.features.gameprogress

class LeaderItemContentType(
    private val contentType: (GameExperienceLeader) -> Any?,
    private val items: List<GameExperienceLeader>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
