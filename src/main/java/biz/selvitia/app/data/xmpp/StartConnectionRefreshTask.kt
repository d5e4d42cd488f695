/*
 * Wraps a single call that refreshes the manager's server admin status.
 */
package biz.selvitia.app.data.xmpp

private class StartConnectionRefreshTask(
    private val manager: XmppManager,
) {
    suspend fun run() {
        manager.refreshServerAdminStatus()
    }
}
