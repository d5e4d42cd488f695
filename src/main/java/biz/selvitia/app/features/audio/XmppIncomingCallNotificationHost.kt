/*
 * Delegates both members to static calls on XmppService and holds no state of its own.
 */
package biz.selvitia.app.features.audio

import android.app.Notification
import biz.selvitia.app.service.XmppService

/**
 * Incoming-call notification host backed by [XmppService].
 */
object XmppIncomingCallNotificationHost : IncomingCallNotificationHost {
    /**
     * Availability is read afresh on every access rather than cached.
     */
    override val available: Boolean get() = XmppService.canPresentCallAlert()
    override fun present(notification: Notification?): Boolean =
        XmppService.presentCallAlert(notification)
}
