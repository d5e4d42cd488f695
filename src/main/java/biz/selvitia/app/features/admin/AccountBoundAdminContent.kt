/*
 * Shows admin content only while the account and connection captured at first composition are
 * still the live, authenticated ones. Otherwise it shows a disconnected or account-changed message
 * with an optional back button. The captured pair also feeds an AdminRequestBinding, which reaches
 * the content through LocalAdminRequestBinding. Its lambda re-reads the manager at call time via
 * isConnectionActiveForAccount.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

@Composable
fun AccountBoundAdminContent(
    manager: XmppManager,
    onDisplayedAccountChanged: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val authenticatedJid by manager.authenticatedUserJid.collectAsStateWithLifecycle()
    val connectionState by manager.connectionState.collectAsStateWithLifecycle()
    // Account and connection as they were when this content was first shown
    val displayedAuthenticatedJid = remember { manager.authenticatedUserJid.value }
    val boundConnection = remember { manager.connection }
    val requestBinding = remember {
        AdminRequestBinding {
            isConnectionActiveForAccount(
                manager,
                displayedAuthenticatedJid,
                boundConnection
            )
        }
    }
    // This is an identity comparison, so a reconnect that replaces the connection object hides the
    // content even if the same account authenticates again.
    val adminConnectionAvailable = manager.connection === boundConnection &&
        connectionState is XmppManager.ConnectionState.Authenticated
    // Keying on the observed JID discards the content's remembered state whenever the account
    // changes.
    key(authenticatedJid) {
        if (authenticatedJid != null &&
            authenticatedJid == displayedAuthenticatedJid &&
            adminConnectionAvailable
        ) {
            CompositionLocalProvider(LocalAdminRequestBinding provides requestBinding) {
                content()
            }
        } else {
            Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null JID picks the disconnected message. Any other mismatch, including a
                // replaced connection for the same account, shows account-changed.
                Text(
                    stringResource(
                        if (authenticatedJid == null) R.string.connection_disconnected
                        else R.string.admin_account_changed
                    )
                )
                // With no callback, no back button is shown.
                onDisplayedAccountChanged?.let {
                    TextButton(onClick = it) { Text(stringResource(R.string.go_back)) }
                }
            }
        }
    }
}

/**
 * Unlike the composable's check, this also needs the Smack connection itself to report
 * authenticated, not just the manager's state flow.
 */
private fun isConnectionActiveForAccount(
    manager: XmppManager,
    accountJid: String?,
    connection: org.jivesoftware.smack.AbstractXMPPConnection?
): Boolean =
    manager.authenticatedUserJid.value == accountJid &&
        manager.connection === connection &&
        connection?.isAuthenticated == true
