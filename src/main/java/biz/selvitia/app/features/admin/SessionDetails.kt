/*
 * Shows one session's user, claim status, version, resource, connection and IP address in a padded
 * column. Buttons let the user copy the IP or choose the session for kicking. The kick button only
 * writes the shared kickTarget and reason states; kickSession later clears kickTarget once the
 * server accepts the kick.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AdminClientSession
import unnamed.vq6

@Composable
internal fun SessionDetails(
    session: AdminClientSession,
    clipboard: ClipboardManager,
    kickTarget: MutableState<AdminClientSession?>,
    reason: MutableState<String>,
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Only the part before the first '@' is shown; a user without '@' is shown whole.
        Text(session.user.substringBefore('@'), style = vq6.H().i)
        Text(
            stringResource(
                if (session.hasSelviTiaResourceHint) R.string.client_sessions_claimed else R.string.client_sessions_unknown,
            ),
            style = vq6.H().l,
        )
        // A blank version is hidden, so the version line appears only when the session reports
        // one.
        if (session.claimedVersion.isNotBlank()) {
            Text(stringResource(R.string.client_sessions_version, session.claimedVersion))
        }
        Text(
            stringResource(R.string.native_admin_session, session.resource, session.connection),
            style = vq6.H().l,
        )
        // The copy button appears only for a non-blank IP and puts the raw address on the
        // clipboard.
        if (session.ip.isNotBlank()) {
            Button(onClick = { clipboard.setText(AnnotatedString(session.ip)) }) {
                Text(stringResource(R.string.native_admin_copy_ip, session.ip))
            }
        }
        // Any scope other than public gets a warning: internal gets the not-public text, and every
        // other value, blank included, gets the unclassified text.
        if (session.ipScope != "public") {
            Text(
                stringResource(
                    if (session.ipScope == "internal") R.string.native_admin_ip_not_public else R.string.native_admin_ip_unclassified,
                ),
                style = vq6.H().l,
                color = vq6.E().s,
            )
        }
        // This button only selects the session and clears any earlier reason text; it sends no
        // request itself.
        Button(
            onClick = {
                kickTarget.value = session
                reason.value = ""
            },
        ) {
            Text(stringResource(R.string.native_admin_kick_session))
        }
    }
}
