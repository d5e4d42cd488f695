/*
 * Turns a per-match contentType function into a per-index one by reading items[index] first.
 */
package biz.selvitia.app.features.gameprogress

class MatchItemContentType(
    private val contentType: (GameExperienceMatch) -> Any?,
    private val items: List<GameExperienceMatch>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
