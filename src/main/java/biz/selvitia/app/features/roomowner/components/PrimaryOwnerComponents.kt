/*
 * Shows who holds a room's primary ownership and offers leave and transfer actions, plus a dialog
 * that builds and checks a transfer target address. The summary card holds no state: what it shows
 * and which buttons appear depend only on its parameters, and every button just calls a
 * caller-supplied lambda. The dialog keeps the typed name in saveable state and rebuilds the
 * target address on each recomposition. It uses isValidBareJid both to enable the confirm button
 * and to show the field's error text, so both always agree.
 */
package biz.selvitia.app.features.roomowner.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.util.platformAccountJid
import biz.selvitia.app.util.platformNameInput
import biz.selvitia.app.util.toUsername

/**
 * The leave button appears only for room admins. The transfer button needs three things at once:
 * the permission flag, a non-null callback and a known owner id.
 */
@Composable
fun PrimaryOwnerSummaryCard(
    primaryOwnerId: String?,
    isRoomAdmin: Boolean,
    canCurrentUserManageRoom: Boolean,
    canTransferPrimaryOwner: Boolean = false,
    onLeaveRoom: () -> Unit,
    onTransferPrimaryOwner: (() -> Unit)? = null,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1E1B4B)),
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Header row: [owner icon] Primary Owner
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Filled.Star,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color(0xFFFBBF24),
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    stringResource(R.string.primary_owner_section),
                    color = Color(0xFFFBBF24),
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.Black,
                )
            }

            // Primary owner message
            val primaryOwnerText = primaryOwnerId?.let { it.toUsername() }
                ?: stringResource(R.string.no_primary_owner)
            // The headline is the username derived from the owner id, or the no-primary-owner
            // string when the id is null. The full id is shown underneath only when it exists.
            Text(
                primaryOwnerText,
                color = Color.White,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )

            // Owner JID
            if (primaryOwnerId != null) {
                Text(
                    primaryOwnerId,
                    color = Color(0xFFD1D5DB),
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            if (isRoomAdmin) {
                // Admins see one of two access explanations, chosen by whether the current user
                // can manage the room.
                Text(
                    if (canCurrentUserManageRoom) {
                        stringResource(R.string.primary_owner_platform_management_access)
                    } else {
                        stringResource(R.string.primary_owner_self_transfer_access)
                    },
                    color = Color(0xFFD1D5DB),
                    style = MaterialTheme.typography.bodySmall,
                )
                // The tap goes straight to onLeaveRoom with no confirmation step here, so any
                // confirmation belongs to the caller.
                Button(
                    onClick = onLeaveRoom,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFB45309),
                        contentColor = Color.White,
                    ),
                ) {
                    Text(stringResource(R.string.action_leave_room))
                }
            }

            // Transfer button
            if (canTransferPrimaryOwner && onTransferPrimaryOwner != null && primaryOwnerId != null) {
                // A null primaryOwnerId hides this button even when canTransferPrimaryOwner is
                // true and a callback is supplied.
                OutlinedButton(
                    onClick = onTransferPrimaryOwner,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(stringResource(R.string.action_transfer_ownership))
                }
            }
        }
    }
}

/**
 * userEmailDomain is joined to the typed name to form the address that is validated and passed to
 * onTransfer.
 */
@Composable
fun PrimaryOwnerTransferDialog(
    onDismiss: () -> Unit,
    onTransfer: (String) -> Unit,
    userEmailDomain: String = "messenger.example",
) {
    // rememberSaveable keeps the typed name when the activity is recreated, for example on
    // rotation.
    val platformName = rememberSaveable { mutableStateOf("") }

    // The address is rebuilt on every recomposition. When platformAccountJid returns null, the
    // empty string fails isValidBareJid because it contains no '@', so the confirm button stays
    // disabled.
    val targetEmail = platformAccountJid(platformName.value, userEmailDomain) ?: ""

    val isValid = isValidBareJid(targetEmail)

    // Confirming sends the derived address, not the raw typed text. The dialog does not close
    // itself, so the caller decides when to dismiss it after onTransfer.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onTransfer(targetEmail) },
                enabled = isValid,
            ) {
                Text(stringResource(R.string.action_transfer_ownership))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(android.R.string.cancel))
            }
        },
        title = {
            Text(stringResource(R.string.action_transfer_ownership))
        },
        text = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Warning message
                Text(
                    stringResource(R.string.transfer_owner_warning),
                )

                // Username field
                TextField(
                    value = platformName.value,
                    onValueChange = { platformName.value = platformNameInput(it) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = multilingualInputTextStyle(),
                    placeholder = {
                        Text(stringResource(R.string.username))
                    },
                    isError = platformName.value.isNotBlank() && !isValid,
                    supportingText = {
                        if (platformName.value.isNotBlank() && !isValid) {
                            // The error text and the field's error state share the same condition.
                            // An empty or blank field is therefore never marked invalid, even
                            // though its address fails the check.
                            Text(
                                stringResource(R.string.invalid_bare_jid),
                                color = MaterialTheme.colorScheme.error,
                            )
                        }
                    },
                    singleLine = true,
                )

            }
        },
    )
}

fun isValidBareJid(value: String): Boolean {
    // Anything longer than 320 characters is rejected before the other checks run.
    if (value.length > 320) return false
    if (value.count { it == '@' } != 1) return false
    val local = value.substringBefore('@')
    val domain = value.substringAfter('@')
    // The local part must have non-blank text and the domain must contain at least one dot. "@x.y"
    // and " @x.y" both fail.
    if (local.isBlank() || !domain.contains('.')) return false
    return value.none { it.isWhitespace() || it == '/' }
}
