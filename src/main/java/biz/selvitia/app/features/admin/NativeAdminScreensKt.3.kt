package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AdminSession
import biz.selvitia.app.core.util.xmpp.AdminSharedIpSession
import biz.selvitia.app.core.util.xmpp.AdminUserDetails
import kotlin.text.isBlank
import kotlin.text.substringAfter

// ── Account detail screen ─────────────────────────────────────────────────────

@Composable
internal fun AccountDetailsContent(details: AdminUserDetails, state: NativeAdminState, onActionSelected: () -> Unit, context: ClipboardManager, pendingAction: MutableState<NativeAccountAction?>, actionNote: MutableState<String?>) {
    // The height cap keeps the column bounded, so a long list of sessions scrolls inside 400 dp
    // instead of growing without limit.
    val modifier = Modifier.heightIn(max = 400.dp).verticalScroll(rememberScrollState())
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.0.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // substringAfter('@') keeps only the text after the first '@', so "name@host" shows as
        // "host". A value with no '@' is shown whole.
        Text(text = details.jid.substringAfter('@'))
        Text(
            text = stringResource(
                id = (if (details.banned) R.string.native_admin_banned else R.string.native_admin_not_banned)
            )
        )
        Text(
            text = stringResource(
                id = (if (details.online) R.string.native_admin_user_online else R.string.native_admin_user_offline)
            )
        )
        Text(
            text = stringResource(id = R.string.native_admin_device_note),
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            text = stringResource(id = R.string.native_admin_current_sessions),
            style = MaterialTheme.typography.titleSmall
        )
        // Each profile email is trimmed the same way, keeping only the part after its first '@'.
        for (emailResource in details.profileEmails)
        {
            Text(
                text = stringResource(
                    id = R.string.native_admin_profile_email,
                    emailResource.substringAfter('@')
                )
            )
        }
        for (session in details.sessions)
        {
            HorizontalDivider()
            // Only resources that start with "ST-" get this app's client label. Every other
            // resource, including an empty one, counts as another client.
            val clientLabel = if (session.resource.startsWith("ST-")) R.string.native_admin_client_selvitia else R.string.native_admin_client_other
            Text(
                text = stringResource(
                    id = clientLabel
                ),
                style = MaterialTheme.typography.labelMedium
            )
            Text(
                text = stringResource(
                    id = R.string.native_admin_session,
                    session.resource.substringAfter('@'),
                    session.connection
                )
            )
            // The copy button is hidden when the IP is empty or whitespace, so an empty string is
            // never put on the clipboard.
            if (!session.ip.isBlank()) {
                // Keying on context and session makes the lambda rebuild when either changes, so
                // it never copies a stale IP.
                val action = remember(context, session) { { copySessionIp(session, context) } }
                Button(
                    onClick = action
                ) {
                    copyIpLabel(session)
                }
            }
            // Any scope other than exactly "public" gets a note. "internal" has its own text, and
            // every other value, including an empty one, shows as unclassified.
            if (session.ipScope != "public") {
                val scopeLabel = if (session.ipScope == "internal") R.string.native_admin_ip_not_public else R.string.native_admin_ip_unclassified
                Text(
                    text = stringResource(id = scopeLabel),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Only full-length session ids can be targeted for a kick
            val canKick = !state.busy && state.error != "unknown_result" && session.sessionId.length == 64
            // The keys include the session, so each row's lambda keeps the session it was built
            // for.
            val killAction = remember(details, session, onActionSelected) {
                { selectKickSession(details, session, onActionSelected, pendingAction, actionNote) }
            }
            Button(
                onClick = killAction,
                enabled = canKick
            ) {
                Text(text = stringResource(id = R.string.native_admin_kick_session))
            }
        }
        if (details.linkedSessions.isNotEmpty()) {
            HorizontalDivider()
            Text(
                text = stringResource(id = R.string.native_admin_linked_sessions),
                style = MaterialTheme.typography.titleSmall
            )
            for (session in details.linkedSessions)
            {
                Text(text = session.user.substringAfter('@'))
                Text(
                    text = stringResource(
                        id = R.string.native_admin_linked_resource,
                        session.resource.substringAfter('@')
                    ),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        if (details.sharedIpSessions.isNotEmpty()) {
            HorizontalDivider()
            Text(
                text = stringResource(id = R.string.native_admin_same_ip_title),
                style = MaterialTheme.typography.titleSmall
            )
            Text(
                text = stringResource(id = R.string.native_admin_same_ip_note),
                style = MaterialTheme.typography.bodySmall
            )
            for (clientSession in details.sharedIpSessions)
            {
                Text(text = clientSession.user.substringAfter('@'))
                val copyAction = remember(context, clientSession) {
                    { context.setText(AnnotatedString(clientSession.ip)) }
                }
                Button(
                    onClick = copyAction
                ) {
                    copySharedIpLabel(clientSession)
                }
            }
        }
        // This uses the same guard as the kick button. While a request is in flight, or the last
        // error was "unknown_result", the ban state is not toggled again.
        val canToggleBan = !state.busy && state.error != "unknown_result"
        val saveAction = remember(details, onActionSelected) {
            { selectBanToggle(details, onActionSelected, pendingAction, actionNote) }
        }
        Button(
            onClick = saveAction,
            enabled = canToggleBan
        ) {
            Text(
                text = stringResource(
                    id = (if (details.banned) R.string.native_admin_unban else R.string.native_admin_ban)
                )
            )
        }
    }
}

private fun copySessionIp(
    session: AdminSession,
    context: ClipboardManager
) {
    context.setText(AnnotatedString(session.ip))
}

@Composable
private fun copyIpLabel(session: AdminSession) {
    Text(
        text = stringResource(
            id = R.string.native_admin_copy_ip,
            session.ip
        )
    )
}

@Composable
private fun copySharedIpLabel(session: AdminSharedIpSession) {
    Text(
        text = stringResource(
            id = R.string.native_admin_copy_ip,
            session.ip
        )
    )
}

private fun selectBanToggle(
    details: AdminUserDetails,
    onActionSelected: () -> Unit,
    pendingAction: MutableState<NativeAccountAction?>,
    actionNote: MutableState<String?>
) {
    // The action is the opposite of the current state, so a banned account gets "unban". It always
    // targets the account JID.
    pendingAction.value = NativeAccountAction(if (details.banned) "unban" else "ban", details.jid)
    // The note is cleared on every selection so text from an earlier action does not carry over.
    actionNote.value = ""
    // The callback runs last, so it already sees the new pending action and the cleared note.
    onActionSelected()
}

private fun selectKickSession(
    details: AdminUserDetails,
    session: AdminSession,
    onActionSelected: () -> Unit,
    pendingAction: MutableState<NativeAccountAction?>,
    actionNote: MutableState<String?>
) {
    // The session is passed along so the kick targets this one session, not the whole account.
    pendingAction.value = NativeAccountAction("kick-client-session", details.jid, session)
    actionNote.value = ""
    onActionSelected()
}
