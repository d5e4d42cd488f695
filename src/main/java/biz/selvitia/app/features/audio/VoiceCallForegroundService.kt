/*
 * Keeps the process in the foreground with an ongoing call notification while a voice call uses
 * the microphone. startReady issues a ticket from a shared AudioForegroundStart and passes it to
 * the service in the start intent. It then suspends until onStartCommand reports on that ticket
 * whether startForeground succeeded. stop invalidates the shared state and stops the service.
 */
package biz.selvitia.app.features.audio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import biz.selvitia.app.MainActivity
import biz.selvitia.app.R

class VoiceCallForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from API 26. Low importance with badge, vibration and
        // lights off keeps the persistent notification quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.voice_call_service_channel),
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                setShowBadge(false)
                enableVibration(false)
                enableLights(false)
            }
            manager?.createNotificationChannel(channel)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Tapping the notification reopens MainActivity. FLAG_IMMUTABLE is required for
        // PendingIntents from API 31.
        val openAppIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_phone_call)
            .setContentTitle(getString(R.string.voice_call_connected))
            .setContentText(getString(R.string.voice_call_service_active))
            .setContentIntent(openAppIntent)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .build()
        // A null intent or a missing extra yields ticket 0.
        val ticket = intent?.getLongExtra(EXTRA_TICKET, 0L) ?: 0L
        try {
            // The three-argument startForeground exists from API 29. The microphone type is passed
            // from API 30, and 0 is used on API 29.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val serviceType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                } else {
                    0
                }
                startForeground(
                    NOTIFICATION_ID,
                    notification,
                    serviceType,
                )
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
            // Completing the ticket wakes the startReady call that is awaiting it, with success.
            foregroundStart.complete(ticket, ready = true)
        } catch (_: RuntimeException) {
            foregroundStart.complete(ticket, ready = false)
            stopSelf(startId)
        }
        // START_NOT_STICKY means the system will not recreate the service after killing it.
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "voice_call_microphone"
        private const val EXTRA_TICKET = "foreground_ticket"
        private const val NOTIFICATION_ID = 2403

        /**
         * The companion holds this single instance, so callers of startReady and every service
         * instance share one handshake state.
         */
        private val foregroundStart = AudioForegroundStart()

        /**
         * Suspends until the service reports on the ticket. If the report is false, error throws
         * IllegalStateException with audio_foreground_unavailable.
         */
        suspend fun startReady(context: Context) {
            val ticket = foregroundStart.begin()
            val intent = Intent(context, VoiceCallForegroundService::class.java)
                .putExtra(EXTRA_TICKET, ticket)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later, startForegroundService obliges the service to call
                // startForeground soon, which onStartCommand does.
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
            if (!foregroundStart.await(ticket)) {
                error("audio_foreground_unavailable")
            }
        }

        fun stop(context: Context) {
            // The shared start state is invalidated before stopService is called.
            foregroundStart.invalidate()
            context.stopService(Intent(context, VoiceCallForegroundService::class.java))
        }
    }
}
