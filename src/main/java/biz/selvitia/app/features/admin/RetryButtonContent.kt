/*
 * Draws an icon button with a lock-reset icon that restarts an admin command. The click handler is
 * a RetryStartCommandAction built from this composable's constructor values. It is remembered
 * across recompositions and rebuilt only when one of its keys changes.
 */
package biz.selvitia.app.features.admin

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import unnamed.IconButtonComposable
import androidx.compose.foundation.lazy.LazyItemScope

private class RetryButtonContent(
    private val items: LazyItemScope,
    private val state: MutableState<AdHocState>,
    private val isAccountTarget: Boolean,
    private val scope: CoroutineScope,
    private val xmppManager: XmppManager,
    private val jid: String,
    private val nodePath: String,
    private val context: Context,
    private val showChangePasswordDialog: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // showChangePasswordDialog goes into the action but is not a remember key. Passing in a
        // different MutableState instance alone keeps the previously built action, which still
        // holds the old dialog state.
        val retryAction = remember(
            items,
            state,
            isAccountTarget,
            scope,
            xmppManager,
            jid,
            nodePath,
            context,
        ) {
            RetryStartCommandAction(
                items,
                nodePath,
                isAccountTarget,
                scope,
                state,
                showChangePasswordDialog,
                xmppManager,
                jid,
                context,
            )
        }
        IconButtonComposable.IconButton(retryAction) { renderLockResetIcon() }
    }
}
