/*
 * Awaits any running connect job, then, if recovery is allowed, restarts from connectionIntent and
 * awaits again.
 */
package biz.selvitia.app.data.xmpp

suspend fun recoverConnection(manager: XmppManager) {
    manager.connectJob?.join()
    if (!manager.recoveryAllowed) return
    manager.connectionIntent?.let {
        manager.startConnection(it)
        manager.connectJob?.join()
    }
}
