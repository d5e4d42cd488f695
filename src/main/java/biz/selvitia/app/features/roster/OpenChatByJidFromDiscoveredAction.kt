/*
 * Turns a room JID received at call time into an onChatClick call with that JID, true and null; it
 * serves as the after-join step for discovered rooms.
 */
package biz.selvitia.app.features.roster

internal class OpenChatByJidFromDiscoveredAction(private val onChatClick: (String, Boolean, Long?) -> Unit) : (String) -> Unit {
    override fun invoke(roomJid: String) {
        this.onChatClick(roomJid, true, null)
    }
}
