/*
 * Renders a button in a lazy list item that starts an admin command when clicked. The click
 * handler passes the target JID, node path, account-target flag, coroutine scope and both shared
 * states to startCommand. Any exception thrown while startCommand runs is caught and shown as a
 * short Toast with its message.
 */
package biz.selvitia.app.features.admin

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import android.widget.Toast
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import unnamed.ButtonComposable
import androidx.compose.foundation.lazy.LazyItemScope

private class CommandButtonContent(
    private val itemScope: LazyItemScope,
    private val stateDelegate: MutableState<AdHocState>,
    private val isAccountTarget: Boolean,
    private val scope: CoroutineScope,
    private val xmppManager: XmppManager,
    private val jid: String,
    private val nodePath: String,
    private val context: Context,
    private val showChangePasswordDialogDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
            // The click lambda is remembered against the listed inputs. Recomposition reuses the
            // same lambda until one of these inputs changes.
            ButtonComposable(
                onClick = remember(
                    itemScope,
                    stateDelegate,
                    isAccountTarget,
                    scope,
                    xmppManager,
                    jid,
                    nodePath,
                    context,
                ) {
                    {
                        // runCatching catches every Throwable, including CancellationException and
                        // errors, so all of them reach the Toast.
                        runCatching {
                            startCommand(
                                isAccountTarget = isAccountTarget,
                                scope = scope,
                                stateDelegate = stateDelegate,
                                showChangePasswordDialogDelegate = showChangePasswordDialogDelegate,
                                xmppManager = xmppManager,
                                jid = jid,
                                nodePath = nodePath,
                            )
                        }.onFailure {
                            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                },
            ) {
            }
        }

}
