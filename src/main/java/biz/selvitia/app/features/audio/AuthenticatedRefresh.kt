package biz.selvitia.app.features.audio

import biz.selvitia.app.data.xmpp.XmppManager

// Refreshes the controller each time the connection becomes authenticated.
internal class AuthenticatedRefresh(private val controller: VoiceCallController) {

    suspend operator fun invoke(state: XmppManager.ConnectionState) {
        // Other connection states are ignored; only an authenticated session triggers a refresh.
        if (state is XmppManager.ConnectionState.Authenticated) {
            controller.refresh()
        }
    }


}
