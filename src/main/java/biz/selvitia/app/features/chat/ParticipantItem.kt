/*
 * Draws one room participant as a full-width, vertically padded Card in a lazy list. invoke picks
 * the participant by index, makes the whole Card clickable to open details by fullJid, and hands
 * the inner layout, including the canManage-gated kick and ban buttons, to ParticipantRowContent.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.features.chat.model.RoomParticipant
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card

class ParticipantItem(
    private val items: List<RoomParticipant>,
    private val onParticipantDetails: (String) -> Unit,
    private val canManage: Boolean,
    private val onKick: (String) -> Unit,
    private val onBan: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val participant = items[index]
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = 4.dp,
                ).clickable(
                    onClick = remember(onParticipantDetails, participant) {
                        ParticipantDetailsClick(onParticipantDetails, participant)
                    },
                ),
            content = {
                ParticipantRowContent(participant, canManage, onKick, onBan)(this)
            },
        )
    }
}
