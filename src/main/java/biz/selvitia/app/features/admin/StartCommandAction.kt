/*
 * A private click handler that behaves like RetryStartCommandAction. It calls startCommand with
 * its stored target, node path, scope and shared states, and shows a short toast if the start
 * fails.
 */
package biz.selvitia.app.features.admin

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyItemScope

private class StartCommandAction(
    private val items: LazyItemScope,
    private val nodePath: String,
    private val isAccountTarget: Boolean,
    private val scope: CoroutineScope,
    private val state: MutableState<AdHocState>,
    private val showChangePasswordDialog: MutableState<Boolean>,
    private val xmppManager: XmppManager,
    private val jid: String,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Every Throwable from startCommand is caught here, so invoking this handler never throws.
        // The user sees only the execution-failed toast.
        runCatching {
            startCommand(
                isAccountTarget = isAccountTarget,
                scope = scope,
                state = state,
                showChangePasswordDialog = showChangePasswordDialog,
                xmppManager = xmppManager,
                jid = jid,
                nodePath = nodePath,
            )
        }.onFailure {
            Toast.makeText(context, R.string.execution_failed_error, Toast.LENGTH_SHORT).show()
        }
    }
}
