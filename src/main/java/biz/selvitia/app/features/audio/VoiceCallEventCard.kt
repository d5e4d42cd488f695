/*
 * Renders a voice-call event from the chat history as a bubble placed on the right for outgoing
 * calls and on the left for incoming ones. The bubble shows an arrow icon and three text lines:
 * the call outcome, the direction and the date and time. The outcome line is built by
 * voiceCallHistoryLabel, which turns a call outcome into a string resource through
 * callOutcomeLabel. It then appends the talk time only when the call was accepted.
 */
package biz.selvitia.app.features.audio

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.ChatMessage

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.CallMade
import androidx.compose.material.icons.automirrored.filled.CallReceived
import androidx.compose.material3.MaterialTheme

@Composable
fun VoiceCallEventCard(message: ChatMessage) {
    // Arrangement.End pushes the bubble to the right edge when isSentByMe is true.
    // Arrangement.Start keeps received calls on the left.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = if (message.isSentByMe) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Surface(
            shape = RoundedCornerShape(18.dp),
            color = MaterialTheme.colorScheme.secondaryContainer,
        ) {
            Row(
                modifier = Modifier.padding(all = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description. The same direction is spelled out in words
                // by the second Text below.
                Icon(
                    imageVector = if (message.isSentByMe) Icons.AutoMirrored.Filled.CallMade else Icons.AutoMirrored.Filled.CallReceived,
                    contentDescription = null,
                )
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // If callRecord() returns null, the bubble falls back to the unavailable
                    // string. Otherwise the outcome is judged against message.ownerJid, not the
                    // default caller.
                    Text(
                        text = message.callRecord()?.let { event -> voiceCallHistoryLabel(LocalContext.current, event, message.ownerJid) }
                            ?: stringResource(R.string.calls_result_unavailable),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Text(
                        text = stringResource(if (message.isSentByMe) R.string.voice_history_outgoing else R.string.voice_history_incoming),
                        style = MaterialTheme.typography.labelMedium,
                    )
                    // Seconds are included, so events within the same minute still read apart.
                    Text(
                        text = message.timestamp.callDateTime(withSeconds = true),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}

/**
 * The when has no else branch, so it must cover every outcome. A newly added outcome will not
 * compile until it is mapped to a string here.
 */
fun VoiceCallOutcome.callOutcomeLabel(): Int = when (this) {
    VoiceCallOutcome.Completed -> R.string.voice_history_ended
    VoiceCallOutcome.Cancelled -> R.string.call_result_cancelled
    VoiceCallOutcome.CancelledByCaller -> R.string.call_result_caller_cancelled
    VoiceCallOutcome.DeclinedLocally -> R.string.call_result_declined_locally
    VoiceCallOutcome.DeclinedByPeer -> R.string.call_result_declined_peer
    VoiceCallOutcome.Missed -> R.string.voice_history_missed
    VoiceCallOutcome.Unanswered -> R.string.call_result_unanswered
    VoiceCallOutcome.NotCompleted -> R.string.call_result_unknown
}

/**
 * When no owner is passed, the outcome is judged from the caller's side, because owner defaults to
 * event.caller.
 */
fun voiceCallHistoryLabel(context: Context, event: VoiceCallHistoryEvent, owner: String = event.caller): String {
    val base = context.getString(event.outcome(owner).callOutcomeLabel())
    // An acceptedAt of 0 returns the bare outcome label with no duration attached.
    if (event.acceptedAt == 0L) return base
    val durationSeconds = event.durationSeconds
    // Whole minutes and leftover seconds are split out, so 125 seconds becomes 2 and 5 and is
    // passed with the base label into the duration format.
    val minutes = durationSeconds / 60L
    val seconds = durationSeconds % 60L
    return context.getString(R.string.voice_history_duration, base, minutes, seconds)
}
