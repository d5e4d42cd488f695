/*
 * Fetches a room's occupant nicknames over XMPP when run as a suspend block. It writes the list
 * into Compose state and then opens the occupants dialog.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.runtime.MutableState

import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope
import biz.selvitia.app.data.xmpp.mucHandler

internal class MucInviteOccupantsLoader(
    private val xmppManager: XmppManager,
    private val roomJid: String,
    private val isLoadingOccupants: MutableState<Boolean>,
    private val occupantsList: MutableState<List<String>>,
    private val showOccupantsDialog: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The loading flag is raised before the fetch suspends and is lowered only after the list
        // and the dialog flag have been set.
        isLoadingOccupants.value = true
        occupantsList.value = xmppManager.mucHandler.getRoomOccupantList(roomJid)
        showOccupantsDialog.value = true
        isLoadingOccupants.value = false
    }
}
