/*
 * Contract for presenting an incoming-call notification, exposing availability and a Boolean
 * result.
 */
package biz.selvitia.app.features.audio

import android.app.Notification

interface IncomingCallNotificationHost {
    val available: Boolean

    fun present(notification: Notification?): Boolean
}
