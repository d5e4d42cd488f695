/*
 * Posts in-app notices to collectors of a shared flow, then may play the default notification
 * sound and a short vibration. configure copies settings into volatile flags. offer emits only
 * when isVisible and those flags allow, and attaches up to two message action buttons. After a
 * successful emit it plays at most one alert per 1.5 seconds.
 */
package biz.selvitia.app.service.notification

import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.messageactions.MessageActionNotice
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object InAppNotices {
    /**
     * With active subscribers and all 16 buffer slots full, tryEmit returns false and the notice
     * is dropped.
     */
    private val events = MutableSharedFlow<InAppNotice>(extraBufferCapacity = 16)
    val notices = events.asSharedFlow()

    @Volatile
    var isVisible: Boolean = false

    @Volatile
    private var enabled: Boolean = true

    @Volatile
    private var soundEnabled: Boolean = true

    @Volatile
    private var vibrationEnabled: Boolean = true

    private var lastAlertAt = 0L

    fun configure(settings: AppSettings) {
        // Both the master notification switch and the in-app switch must be on.
        enabled = settings.notificationsEnabled && settings.inAppNoticesEnabled
        soundEnabled = settings.inAppNoticeSoundEnabled
        vibrationEnabled = settings.inAppNoticeVibrationEnabled
    }

    fun offer(
        context: Context,
        title: String,
        body: String,
        destination: InAppNoticeDestination? = null,
        actionMessage: ChatMessage? = null,
    ) {
        if (!isVisible || !enabled) return
        // Buttons are built only when the message's ownerJid matches the destination's, using the
        // current time in seconds; otherwise the list is empty.
        val actions = actionMessage
            ?.takeIf { it.ownerJid == destination?.ownerJid }
            ?.let { message ->
                MessageActionNotice.buttons(message, System.currentTimeMillis() / 1_000L)
                    .take(2)
                    .map { definition -> InAppNoticeAction(definition, MessageActionNotice.capture(message, definition.id)) }
            }
            .orEmpty()
        // A dropped notice also skips sound and vibration.
        if (!events.tryEmit(InAppNotice(title, body, destination, actions))) return

        // Locked so two concurrent offers cannot both pass the throttle; offers at 10000, 11000
        // and 11600 ms alert at 10000 and 11600 only.
        val shouldAlert = synchronized(this) {
            val now = SystemClock.elapsedRealtime()
            if (now - lastAlertAt < 1_500L) {
                false
            } else {
                lastAlertAt = now
                true
            }
        }
        if (!shouldAlert) return
        if (soundEnabled) {
            // runCatching keeps a failing ringtone or vibrator call from throwing out of offer.
            runCatching {
                RingtoneManager.getRingtone(
                    context.applicationContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                )?.play()
            }
        }
        if (vibrationEnabled) {
            runCatching {
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (vibrator.hasVibrator()) {
                    // API 26 and later use VibrationEffect; older versions use the millisecond
                    // overload, both lasting 90 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(
                            VibrationEffect.createOneShot(
                                90L,
                                VibrationEffect.DEFAULT_AMPLITUDE,
                            ),
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        vibrator.vibrate(90L)
                    }
                }
            }
        }
    }
}
