/*
 * Renders one admin client session as a card: the user's local name, whether the session claims
 * this app, its version, any identified software, its resource and connection, its IP, and two
 * actions. State is read from and written to holders passed in by the caller, so the card itself
 * keeps nothing. Identify hands the session and those holders to identifySession, whose results
 * show up here through softwareReports and softwareError. Kick only records the target session and
 * clears the reason.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AdminClientSession
import biz.selvitia.app.core.util.xmpp.ClientSoftwareReport

import kotlinx.coroutines.CoroutineScope

/**
 * Reading these MutableState and SnapshotStateMap values during composition subscribes the card,
 * so it recomposes when a coroutine or another card changes them.
 */
private class SessionCardContent(
    private val session: AdminClientSession,
    private val softwareReports: SnapshotStateMap<String, ClientSoftwareReport>,
    private val scope: CoroutineScope,
    private val request: SessionAdminRequest,
    private val clipboard: ClipboardManager,
    private val softwareError: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val uncertainKick: MutableState<Boolean>,
    private val kickTarget: MutableState<AdminClientSession?>,
    private val reason: MutableState<String>,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // substringBefore returns the whole string when there is no '@': "alice@host" gives
            // "alice", and "alice" stays "alice".
            Text(session.user.substringBefore('@'), style = AppThemeTokens.current.titleStyle)
            Text(
                stringResource(
                    if (session.hasSelviTiaResourceHint) R.string.client_sessions_claimed
                    else R.string.client_sessions_unknown,
                ),
                style = AppThemeTokens.current.bodyStyle,
            )
            if (session.claimedVersion.isNotBlank()) {
                Text(stringResource(R.string.client_sessions_version, session.claimedVersion))
            }
            // The line appears only once an entry keyed by this exact sessionId is present in the
            // map.
            softwareReports[session.sessionId]?.let {
                Text(stringResource(R.string.client_reported_app, it.name, it.version))
            }
            // softwareError holds a single session id, so the "not reported" note shows only on
            // the card whose id matches it.
            if (softwareError.value == session.sessionId) {
                Text(
                    stringResource(R.string.client_app_not_reported),
                    style = AppThemeTokens.current.bodyStyle,
                )
            }
            // Both action buttons need a sessionId of exactly 64 characters, so an empty or
            // shorter id leaves them disabled. They are also disabled while busy is true.
            ActionButton(
                onClick = {
                    identifySession(
                        scope,
                        busy,
                        softwareError,
                        request,
                        softwareReports,
                        session,
                    )
                },
                enabled = !busy.value && session.sessionId.length == 64,
            ) { Text(stringResource(R.string.client_identify_app)) }
            Text(
                stringResource(R.string.native_admin_session, session.resource, session.connection),
                style = AppThemeTokens.current.bodyStyle,
            )
            // The copy button is hidden when the IP is blank, so an empty string never reaches the
            // clipboard.
            if (session.ip.isNotBlank()) {
                ActionButton(
                    onClick = {
                        clipboard.setText(AnnotatedString(session.ip))
                    },
                ) {
                    Text(stringResource(R.string.native_admin_copy_ip, session.ip))
                }
            }
            // "public" shows no note, "internal" shows the not-public note, and any other value,
            // blank included, shows the unclassified note.
            if (session.ipScope != "public") {
                Text(
                    stringResource(
                        if (session.ipScope == "internal") R.string.native_admin_ip_not_public
                        else R.string.native_admin_ip_unclassified,
                    ),
                    color = AppThemeTokens.colors.muted,
                    style = AppThemeTokens.current.bodyStyle,
                )
            }
            // Clearing reason keeps text typed for an earlier target from carrying over. This
            // button is also disabled while uncertainKick is true.
            ActionButton(
                onClick = {
                    kickTarget.value = session
                    reason.value = ""
                },
                enabled = !busy.value && !uncertainKick.value && session.sessionId.length == 64,
            ) { Text(stringResource(R.string.client_kick)) }
        }
    }
}
