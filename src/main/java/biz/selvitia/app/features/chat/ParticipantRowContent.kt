/*
 * Lays out a participant's details inside a padded Column: a title, a smaller
 * onSurfaceVariant-colored subtitle, a role and affiliation line, and, when canManage is true, a
 * Row of moderation buttons. The kick button calls onKick with the nickname and the ban button
 * calls onBan with the bare JID, each through a remembered click object. Either button is left out
 * when the value it would send is blank or null, so a manager can see an empty Row.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.RoomParticipant
import biz.selvitia.app.util.toUsername
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton

internal class ParticipantRowContent(
    private val participant: RoomParticipant,
    private val canManage: Boolean,
    private val onKick: (String) -> Unit,
    private val onBan: (String) -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = participant.nickname.ifBlank { participant.fullJid.substringBefore('/') },
            )

            // Prefers the username of the bare JID; when bareJid is null the nickname is shown
            // again, so the subtitle can repeat the title.
            val userSubtitle = participant.bareJid?.toUsername() ?: participant.nickname
            Text(
                text = userSubtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(modifier = Modifier.height(2.dp))
            // A blank role or affiliation shows as a dash so the formatted string never gets an
            // empty slot.
            val roleStr = participant.role.ifBlank { "-" }
            val affStr = participant.affiliation.ifBlank { "-" }
            Text(
                text = stringResource(
                    R.string.participant_role_affiliation,
                    roleStr,
                    affStr,
                ),
                style = MaterialTheme.typography.bodySmall,
            )

            if (canManage) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // Kicking needs a nickname, so participants with a blank one get no kick
                    // button.
                    if (participant.nickname.isNotBlank()) {
                        TextButton(
                            onClick = remember(onKick, participant) {
                                KickParticipantClick(onKick, participant)
                            },
                        ) {
                            Text(
                                text = stringResource(R.string.manage_kick),
                            )
                        }
                    }

                    val bare = participant.bareJid
                    // Banning needs the bare JID; a null or blank one hides the ban button.
                    if (!bare.isNullOrBlank()) {
                        TextButton(
                            onClick = remember(onBan, bare) {
                                BanParticipantClick(onBan, bare)
                            },
                        ) {
                            Text(
                                text = stringResource(R.string.manage_ban),
                            )
                        }
                    }
                }
            }
        }
    }
}
