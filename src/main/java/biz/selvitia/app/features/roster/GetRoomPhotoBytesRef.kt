/*
 * Wraps RosterViewModel.getRoomPhotoBytes as a suspend (String) -> ByteArray? value, returning the
 * bytes or null that the view model gives for a room JID.
 */
package biz.selvitia.app.features.roster

internal class GetRoomPhotoBytesRef(private val viewModel: RosterViewModel) : suspend (String) -> ByteArray? {
    override suspend fun invoke(roomJid: String): ByteArray? {
        return this.viewModel.getRoomPhotoBytes(roomJid)
    }
}
