/*
 * Shows a registration notice as a titled column of label and value rows, each with a button that
 * copies that row's value to the system clipboard. RegistrationNoticeCard reads the clipboard
 * manager once. It always shows the account row and adds a row for each optional field only when
 * that field is non-null. Each row's copy lambda is remembered, keyed on the clipboard manager and
 * the value it copies, so it is rebuilt only when one of them changes. RegistrationNoticeField
 * handles only layout and passes the button click straight to that lambda.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.RegistrationNotice

/**
 * Card listing the fields of a registration notice, each with a button that copies its value.
 */
@Composable
fun RegistrationNoticeCard(
    notice: RegistrationNotice,
    modifier: Modifier = Modifier,
) {
    // Every copy lambda below captures this clipboard manager, and each one lists it as a remember
    // key, so a different manager from the composition gives new lambdas.
    val clipboardManager = LocalClipboardManager.current
    // The 2.dp spacing applies between the title and each row, and between rows.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.registration_notice_title),
            style = MaterialTheme.typography.titleSmall,
        )
        // The account row has no null check. Its remember key is the whole notice, not the account
        // string, so this lambda is rebuilt whenever the notice stops comparing equal, even if
        // only an optional field changed.
        RegistrationNoticeField(
            title = stringResource(R.string.registration_notice_account),
            value = notice.account,
            onCopy = remember(notice, clipboardManager) {
                { clipboardManager.setText(AnnotatedString(notice.account)) }
            },
        )
        // A null field produces no row and no placeholder. For example, a notice with only the
        // account and an IP shows the title and two rows.
        notice.utcTime?.let { time ->
            RegistrationNoticeField(
                title = stringResource(R.string.registration_notice_time),
                value = time,
                onCopy = remember(clipboardManager, time) {
                    { clipboardManager.setText(AnnotatedString(time)) }
                },
            )
        }
        notice.observedIp?.let { ip ->
            RegistrationNoticeField(
                title = stringResource(R.string.registration_notice_ip),
                value = ip,
                onCopy = remember(clipboardManager, ip) {
                    { clipboardManager.setText(AnnotatedString(ip)) }
                },
            )
        }
        notice.channel?.let { channel ->
            RegistrationNoticeField(
                title = stringResource(R.string.registration_notice_channel),
                value = channel,
                onCopy = remember(clipboardManager, channel) {
                    { clipboardManager.setText(AnnotatedString(channel)) }
                },
            )
        }
        notice.clientClaim?.let { clientClaim ->
            RegistrationNoticeField(
                title = stringResource(R.string.registration_notice_client_claim),
                value = clientClaim,
                onCopy = remember(clipboardManager, clientClaim) {
                    { clipboardManager.setText(AnnotatedString(clientClaim)) }
                },
            )
        }
        // The order of these let blocks sets the display order of the optional rows: time, IP,
        // channel, client claim, resource claim, then device claim.
        notice.resourceClaim?.let { resourceClaim ->
            RegistrationNoticeField(
                title = stringResource(R.string.registration_notice_resource_claim),
                value = resourceClaim,
                onCopy = remember(clipboardManager, resourceClaim) {
                    { clipboardManager.setText(AnnotatedString(resourceClaim)) }
                },
            )
        }
        notice.deviceClaim?.let { deviceClaim ->
            RegistrationNoticeField(
                title = stringResource(R.string.registration_notice_device_claim),
                value = deviceClaim,
                onCopy = remember(clipboardManager, deviceClaim) {
                    { clipboardManager.setText(AnnotatedString(deviceClaim)) }
                },
            )
        }
    }
}

/**
 * Lays out one row: a label over its value on the left, and a copy button on the right.
 */
@Composable
private fun RegistrationNoticeField(
    title: String,
    value: String,
    onCopy: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight of 1f gives this column all the width the 40.dp button leaves. A long value
        // wraps inside the column instead of pushing the button out of the row.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
            Text(
                text = value,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
            )
        }
        // The click calls the caller's lambda directly, so the copied text is whatever that lambda
        // captured, not the displayed value.
        IconButton(
            onClick = onCopy,
            modifier = Modifier.size(40.dp),
        ) {
            Icon(
                imageVector = Icons.Outlined.ContentCopy,
                contentDescription = null,
            )
        }
    }
}
