/*
 * Wraps the manager's server admin status refresh as a task that can be invoked.
 */
package biz.selvitia.app.data.xmpp

internal class AdminStatusRefreshTask(private val manager: XmppManager) {
    suspend operator fun invoke() {
        manager.refreshServerAdminStatus()
    }
}
