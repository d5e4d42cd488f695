/*
 * A banner for the signed-in screens that shows connection trouble and errors. It draws nothing
 * when the state is Authenticated and the message is blank. A non-blank message always takes the
 * place of the state text. Without one, the text comes from the state: a countdown while
 * reconnecting, the error's own message, a disconnected text, or a connecting text for any other
 * state. Retry appears only for Disconnected and Error, and Dismiss only when there is a message.
 */
package biz.selvitia.app.features.roster

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

/**
 * A strip over the signed-in screens: the connection state while the session is not
 * authenticated, with a reconnect action once it has dropped or failed, and the latest error message with
 * a dismiss action. Nothing is drawn while signed in without an error.
 */
@Composable
fun ConnectionStatusBanner(
    state: XmppManager.ConnectionState,
    message: String,
    onReconnect: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The early return needs both conditions. An authenticated session with an error message still
    // shows the banner, with Dismiss but no Retry.
    val authenticated = state is XmppManager.ConnectionState.Authenticated
    if (authenticated && message.isBlank()) return
    Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.secondaryContainer) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = message.ifBlank {
                    when (state) {
                        is XmppManager.ConnectionState.Reconnecting ->
                            stringResource(R.string.connection_reconnecting, state.secondsUntilNextAttempt)
                        is XmppManager.ConnectionState.Error -> state.message
                        // Disconnected is compared as an object, not matched by type.
                        XmppManager.ConnectionState.Disconnected -> stringResource(R.string.connection_disconnected)
                        else -> stringResource(R.string.connection_connecting)
                    }
                },
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodySmall,
            )
            // Reconnecting and the connecting states get no Retry button; only Disconnected and
            // Error do.
            if (state is XmppManager.ConnectionState.Disconnected || state is XmppManager.ConnectionState.Error) {
                TextButton(onClick = onReconnect) { Text(stringResource(R.string.retry_button)) }
            }
            // onDismiss is offered only when there is a message, so a state-only banner cannot be
            // dismissed.
            if (message.isNotBlank()) {
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.dismiss)) }
            }
        }
    }
}
