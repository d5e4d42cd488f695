/*
 * Stores each emitted settings value on the manager, resyncs the room game profile after a default
 * MUC nickname change while authenticated, and reconfigures in-app notices.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.service.notification.InAppNotices
import kotlinx.coroutines.flow.FlowCollector

private class SettingsCollector(
    private val manager: XmppManager
) : FlowCollector<AppSettings> {
    override suspend fun emit(value: AppSettings) {
        val oldValue = manager._currentSettings.value
        // Read before the store below, which would otherwise make old and new equal.
        val nicknameChanged = oldValue.defaultMucNickname != value.defaultMucNickname
        manager._currentSettings.value = value
        if (nicknameChanged) {
            val active = manager.getConnection()
            if (active?.isAuthenticated == true) manager.syncRoomGameProfile()
        }
        InAppNotices.configure(value)
    }
}
