package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction

import androidx.compose.foundation.layout.Arrangement as AlignmentLayouts
import androidx.compose.material3.AlertDialog as ModalSheetShim
import androidx.compose.material3.Button as ActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text as TextComposable

@Composable
fun PlatformRoomRestrictionDialog(
    restriction: PlatformRoomRestriction,
    onDismiss: () -> Unit,
) {
    // The confirm button and any dismiss request both end in onDismiss.
    ModalSheetShim(
        onDismissRequest = onDismiss,
        confirmButton = {
            ActionButton(
                onClick = onDismiss,
                content = {
                        TextComposable(text ="")
                },
            )
        },
        icon = {
        },
        title = {
        },
        text = {
            Column(
                verticalArrangement = AlignmentLayouts.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // A non-null safetyCode selects the restriction's own localized message; otherwise
                // the generic notice body is shown.
                if (restriction.safetyCode != null) {
                    TextComposable(text = restriction.localizedMessage(LocalContext.current))
                } else {
                    TextComposable(text = stringResource(R.string.room_restriction_notice_body))
                }
                // When a safetyCode is set, its localized message stands alone and neither the
                // reason nor the no-reason line is shown.
                if (restriction.safetyCode == null && restriction.reason.isNotBlank()) {
                    TextComposable(
                        text = stringResource(R.string.room_restriction_notice_reason),
                        style = MaterialTheme.typography.labelLarge,
                    )

                    TextComposable(text = restriction.reason)
                } else if (restriction.safetyCode == null) {
                    TextComposable(text = stringResource(R.string.room_restriction_notice_no_reason))
                }
            }
        },
    )
}
