/*
 * Non-suspending photo lookup that forwards a room JID to peekRoomPhotoBytes and returns its bytes
 * or null right away.
 */
package biz.selvitia.app.features.roster

internal class PeekRoomPhotoBytesRef(private val viewModel: RosterViewModel) : (String) -> ByteArray? {
    override fun invoke(roomJid: String): ByteArray? {
        return this.viewModel.peekRoomPhotoBytes(roomJid)
    }
}
