/*
 * Sends a reviewed announcement snapshot through XmppManager, then reports the outcome through
 * Compose state and clears the draft only on success.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.messageactions.MessageAction

@Suppress("LongParameterList")
internal suspend fun sendAnnouncementsForm(
    xmppManager: XmppManager,
    snapshot: AnnouncementReview,
    resultMessageState: MutableState<Int?>,
    textState: MutableState<String>,
    buttonsState: MutableState<List<MessageAction>>,
    isSendingState: MutableState<Boolean>,
) {
    try {
        val ok = xmppManager.sendPlatformAnnouncement(
            snapshot.type,
            snapshot.text,
            snapshot.durationMs,
            snapshot.room,
            snapshot.startsInMs,
            snapshot.buttons,
            snapshot.account,
        )
        resultMessageState.value =
            if (ok) R.string.ann_sent_ok else R.string.announcement_send_uncertain
        // On false, the draft text and buttons are kept so they can be sent again.
        if (ok) {
            textState.value = ""
            buttonsState.value = emptyList()
        }
    } finally {
        // Runs even if the send throws, so the sending flag is always cleared; the exception still
        // propagates and the result message stays unchanged.
        isSendingState.value = false
    }
}
