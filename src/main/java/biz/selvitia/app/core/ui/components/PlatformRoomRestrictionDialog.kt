/*
 * Explains a room restriction to the user in an alert, where both the confirm button and an
 * outside dismiss call onDismiss. The body depends on whether the restriction carries a safety
 * code: with one, only its localized message is shown; without one, a generic notice is followed
 * by either the reason or a no-reason line.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

@Composable
fun PlatformRoomRestrictionDialog(
    restriction: PlatformRoomRestriction,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onDismiss,
                content = {
                        Text(text ="")
                },
            )
        },
        icon = {
        },
        title = {
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // A safety code takes precedence: its localized message replaces the generic body
                // and hides the reason section below.
                if (restriction.safetyCode != null) {
                    Text(text = restriction.localizedMessage(LocalContext.current))
                } else {
                    Text(text = stringResource(R.string.room_restriction_notice_body))
                }
                // For example, a null safetyCode with reason "spam" shows the notice, the reason
                // label and "spam". A blank or whitespace-only reason falls through to the
                // no-reason text.
                if (restriction.safetyCode == null && restriction.reason.isNotBlank()) {
                    Text(
                        text = stringResource(R.string.room_restriction_notice_reason),
                        style = MaterialTheme.typography.labelLarge,
                    )

                    Text(text = restriction.reason)
                } else if (restriction.safetyCode == null) {
                    Text(text = stringResource(R.string.room_restriction_notice_no_reason))
                }
            }
        },
    )
}
