/*
 * Shows a one-line connection status and a Cancel button, but only while authRequestInProgress
 * holds for the state. Reconnecting shows a countdown from secondsUntilNextAttempt, and every
 * other in-progress state shows generic connecting text. The caller's enabled flag gates only the
 * button, which calls onCancel.
 */
package biz.selvitia.app.features.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

@Composable
fun AuthRecoveryControls(
    state: XmppManager.ConnectionState,
    enabled: Boolean,
    onCancel: () -> Unit,
) {
    // Once the state leaves the in-progress set, this composes nothing at all.
    if (!state.authRequestInProgress()) return

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Fixing the text to exactly one line keeps the block's height steady as the countdown
        // text changes length.
        Text(
            when (state) {
                is XmppManager.ConnectionState.Reconnecting ->
                    stringResource(
                        R.string.connection_reconnecting,
                        state.secondsUntilNextAttempt,
                    )
                else -> stringResource(R.string.connection_connecting)
            },
            style = MaterialTheme.typography.bodySmall,
            maxLines = 1,
            minLines = 1,
        )
        TextButton(
            onClick = onCancel,
            modifier = Modifier.testTag("auth-cancel-connection"),
            enabled = enabled,
        ) {
            Text(stringResource(R.string.action_cancel))
        }
    }
}
