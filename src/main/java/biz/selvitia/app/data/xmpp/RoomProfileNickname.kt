/*
 * Yields the owner's vCard nickname, or null when either is absent.
 */
package biz.selvitia.app.data.xmpp

internal class RoomProfileNickname(
    private val manager: XmppManager,
    private val owner: String,
) {
    suspend operator fun invoke(): String? = manager.getVCard(owner)?.nickName
}
