/*
 * Changes the current account's password through XmppManager and moves the shared state to
 * Executing first. On success it becomes Completed with a success message; on failure it becomes
 * Error with a failure message and a detail from safeAdminCommandDetail.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException

private class ChangePasswordAction(
    private val xmppManager: XmppManager,
    private val newPassword: String,
    private val stateDelegate: MutableState<AdHocState>,
    private val showChangePasswordDialogDelegate: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        stateDelegate.value = AdHocState.Executing
        try {
            xmppManager.changeCurrentAccountPassword(newPassword)
            // The dialog is hidden only on success, so a failed change leaves it showing.
            showChangePasswordDialogDelegate.value = false
            stateDelegate.value = AdHocState.Completed(
                null,
                R.string.password_changed_success,
            )
        } catch (e: CancellationException) {
            // Rethrown so that cancellation stops the coroutine instead of being reported as a
            // failed change.
            throw e
        } catch (e: Exception) {
            stateDelegate.value = AdHocState.Error(
                messageResId = R.string.password_changed_failed,
                detail = safeAdminCommandDetail(e),
            )
        }
    }

}
