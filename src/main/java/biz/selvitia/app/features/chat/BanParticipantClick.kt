/*
 * Click handler that calls onBan with the stored bare string.
 */
package biz.selvitia.app.features.chat

internal class BanParticipantClick(
    private val onBan: (String) -> Unit,
    private val bare: String,
) : () -> Unit {
    override fun invoke(): Unit = onBan(bare)
}
