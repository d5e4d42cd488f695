/*
 * Click handler that sends a play move with the card id as text.
 */
package biz.selvitia.app.features.cardgames

internal class CardHandPlayAction(
    private val move: (String, String) -> Unit,
    private val id: Int
) : () -> Unit {
    override fun invoke() {
        move("play", id.toString())
    }
}
