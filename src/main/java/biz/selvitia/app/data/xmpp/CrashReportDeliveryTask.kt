/*
 * Waits 750 ms, then asks the manager to deliver any pending crash report.
 */
package biz.selvitia.app.data.xmpp

import kotlinx.coroutines.delay

internal class CrashReportDeliveryTask(private val manager: XmppManager) {
    suspend operator fun invoke() {
        delay(750)
        manager.deliverPendingCrashReport()
    }
}
