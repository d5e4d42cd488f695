/*
 * Sends a reviewed announcement snapshot through XmppManager and shows the outcome in Compose
 * state. The draft text and buttons reset only when the send reports success.
 */
package biz.selvitia.app.features.admin

import android.content.Context

import androidx.compose.runtime.MutableState

import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.messageactions.MessageAction

internal suspend fun sendAnnouncement(
    xmppManager: XmppManager,
    snapshot: AnnouncementReview,
    resultMessage: MutableState<Int?>,
    textState: MutableState<String>,
    context: Context,
    buttonsState: MutableState<List<MessageAction>>,
    isSending: MutableState<Boolean>,
) {
    try {
        val sent = xmppManager.sendPlatformAnnouncement(
            snapshot.type,
            snapshot.text,
            snapshot.durationMs,
            snapshot.room,
            snapshot.startsInMs,
            snapshot.buttons,
            snapshot.account,
        )
        // A false return shows the uncertain message, not a failure message.
        resultMessage.value = if (sent) R.string.ann_sent_ok else R.string.announcement_send_uncertain
        if (sent) {
            textState.value = ""
            buttonsState.value = initialButtons(context)
        }
    } finally {
        // In finally, so isSending clears even if the send throws or is cancelled; the exception
        // then propagates and resultMessage stays unchanged.
        isSending.value = false
    }
}
