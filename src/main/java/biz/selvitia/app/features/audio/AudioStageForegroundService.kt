/*
 * Runs the foreground service that keeps an audio stage session alive behind an ongoing
 * notification, and lets the user leave the stage from that notification. Callers use the
 * companion's start or startReady, which take a ticket from the shared AudioForegroundStart and
 * pass it in the start intent. onStartCommand completes that ticket with true or false, depending
 * on whether startForeground succeeded, and startReady suspends on that result. The notification's
 * leave action comes back through onStartCommand, which hands the room to LiveKitStageClient.
 */
package biz.selvitia.app.features.audio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import biz.selvitia.app.MainActivity
import biz.selvitia.app.R

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class AudioStageForegroundService : Hilt_AudioStageForegroundService() {
    @Inject lateinit var liveKit: LiveKitStageClient

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from API 26, so older devices skip this; low importance
        // with no badge, vibration or lights keeps the ongoing notification quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.audio_stage_service_channel),
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                setShowBadge(false)
                enableVibration(false)
                enableLights(false)
            }
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // The leave path never calls startForeground; the service stops only if leaving succeeded
        // or the client is no longer on the Stage feature, so a failed leave while still on stage
        // keeps it running.
        if (intent?.action == ACTION_LEAVE) {
            val restoredRoom = intent.getStringExtra(EXTRA_ROOM).orEmpty()
            val left = liveKit.leaveStageFromNotification(restoredRoom)
            if (left || liveKit.state.value.feature != AudioFeature.Stage) {
                stopSelf(startId)
            }
            return START_NOT_STICKY
        }
        // A null intent falls back to a listener with an empty room and ticket 0.
        val publisher = intent?.getBooleanExtra(EXTRA_PUBLISHER, false) ?: false
        val room = intent?.getStringExtra(EXTRA_ROOM).orEmpty()
        val notification = notification(publisher = publisher, room = room)
        val ticket = intent?.getLongExtra(EXTRA_TICKET, 0) ?: 0L
        try {
            when {
                // From Q the service type is passed explicitly; the microphone type is added only
                // for publishers on R or later, so on Q a publisher gets only the media playback
                // type.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    startForeground(
                        NOTIFICATION_ID,
                        notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK or
                            if (publisher && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                            } else {
                                0
                            },
                    )
                }

                else -> startForeground(NOTIFICATION_ID, notification)
            }
            // Wakes any startReady caller waiting on this ticket.
            foregroundStart.complete(ticket, true)
        } catch (_: RuntimeException) {
            foregroundStart.complete(ticket, false)
            // If startForeground throws, the waiter is told false and this start is dropped.
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    private fun notification(
        publisher: Boolean,
        room: String,
    ): Notification {
        // Tapping the notification body opens MainActivity.
        val openIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // PendingIntents match on the intent's data but not on its extras, so the room-specific
        // URI gives each room its own leave intent; FLAG_UPDATE_CURRENT refreshes the extras of a
        // matching one.
        val leaveIntent = PendingIntent.getService(
            this,
            REQUEST_LEAVE,
            Intent(this, AudioStageForegroundService::class.java)
                .setAction(ACTION_LEAVE)
                .putExtra(EXTRA_ROOM, room)
                .setData(Uri.parse("selvitia-audio-stage://leave/${Uri.encode(room)}")),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // The same NOTIFICATION_ID is reused on every start, so a new start replaces the
        // notification, and setOnlyAlertOnce stops that update from alerting again.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_speakerphone)
            .setContentTitle(getString(R.string.audio_stage_title))
            .setContentText(
                getString(
                    if (publisher) {
                        R.string.audio_stage_service_speaking
                    } else {
                        R.string.audio_stage_service_listening
                    },
                ),
            )
            .setContentIntent(openIntent)
            .addAction(0, getString(R.string.audio_stage_leave), leaveIntent)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "audio_stage_microphone"
        private const val NOTIFICATION_ID = 2402
        private const val REQUEST_LEAVE = 1
        private const val EXTRA_PUBLISHER = "publisher"
        private const val EXTRA_ROOM = "media_room"
        private const val EXTRA_TICKET = "foreground_ticket"
        private const val ACTION_LEAVE = "biz.selvitia.app.audio.LEAVE_STAGE"
        /**
         * A single instance lives in the companion, shared by every caller and service start; the
         * ticket is what ties each start request to its result.
         */
        private val foregroundStart = AudioForegroundStart()

        /**
         * Starts the service without waiting: the ticket is taken but never awaited.
         */
        fun start(
            context: Context,
            publisher: Boolean,
            room: String,
        ) {
            requestStart(context, publisher, room)
        }

        // Suspends until the service has reported whether it could enter the foreground.
        suspend fun startReady(
            context: Context,
            publisher: Boolean,
            room: String,
        ) {
            val ticket = requestStart(context, publisher, room)
            // A false result makes startReady throw
            // IllegalStateException("audio_foreground_unavailable").
            if (!foregroundStart.await(ticket)) {
                error("audio_foreground_unavailable")
            }
        }

        private fun requestStart(
            context: Context,
            publisher: Boolean,
            room: String,
        ): Long {
            // The ticket is taken before the service is launched, so the result it reports can
            // never arrive before its ticket exists.
            val ticket = foregroundStart.begin()
            val intent = Intent(context, AudioStageForegroundService::class.java)
                .putExtra(EXTRA_PUBLISHER, publisher)
                .putExtra(EXTRA_ROOM, room)
                .putExtra(EXTRA_TICKET, ticket)
            // From O, startForegroundService requires the service to call startForeground shortly
            // after starting, which onStartCommand does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
            return ticket
        }

        fun stop(context: Context) {
            // Calls invalidate on the shared start tracker before the service is stopped.
            foregroundStart.invalidate()
            context.stopService(Intent(context, AudioStageForegroundService::class.java))
        }
    }
}
