/*
 * Keeps the XMPP background connection maintained from a foreground service, and can swap the
 * service's ongoing notification for an incoming call notification. On each start command the
 * service first promotes itself to foreground. It then triggers the maintenance worker from three
 * places: the heartbeat scheduler, an immediate request, and a 60-second coroutine loop. Each
 * maintenance run asks XmppManager to maintain the connection and stops the service once no
 * background connection is desired. A static instance and running flag let other code route call
 * alerts to the live service, which accepts them only after a successful start command.
 */
package biz.selvitia.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.connection.ConnectionWakeLease
import biz.selvitia.app.features.audio.VoiceCallController

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@AndroidEntryPoint
class XmppService : Hilt_XmppService() {

    @Inject
    lateinit var xmppManager: XmppManager

    @Inject
    internal lateinit var voiceCallController: VoiceCallController

    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Built on first use, and its body reads xmppManager, which Hilt injects during
     * super.onCreate.
     */
    private val maintenance by lazy {
        createMaintenanceWorker(this)
    }
    /**
     * Assigned in onCreate; onDestroy calls stop on it, which relies on onCreate having run.
     */
    private lateinit var heartbeat: ConnectionHeartbeatScheduler
    /**
     * Kept so that repeated start commands reuse the running 60-second loop instead of launching
     * another.
     */
    private var recoveryJob: Job? = null
    /**
     * When non-null, startServiceForeground shows this notification under CALL_NOTIFICATION_ID in
     * place of the service notification.
     */
    private var incomingCallNotification: Notification? = null
    /**
     * Records the id the service is currently foreground under, so switching ids can cancel the
     * old notification.
     */
    private var foregroundNotificationId = NOTIFICATION_ID

    companion object {
        private const val NOTIFICATION_ID = 1

        // Used while an incoming call notification replaces the service notification.
        private const val CALL_NOTIFICATION_ID = 2402
        private const val CHANNEL_ID = "xmpp_service_channel"

        @Volatile
        private var instance: XmppService? = null

        @Volatile
        private var running = false

        fun startService(context: Context) {
            val intent = Intent(context, XmppService::class.java)
            // From API 26 a background start needs startForegroundService, and the service must
            // then call startForeground, which onStartCommand does first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, XmppService::class.java))
        }

        fun isRunning(): Boolean = running

        /**
         * Both checks are needed: instance is set in onCreate, but running only after a successful
         * foreground promotion in onStartCommand.
         */
        fun canPresentCallAlert(): Boolean = isRunning() && instance != null

        fun presentCallAlert(notification: Notification?): Boolean =
            instance?.presentIncoming(notification) ?: false
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        createNotificationChannel()
        heartbeat = ConnectionHeartbeatScheduler(this) {
            maintenance.request()
        }
        voiceCallController.startMonitoring()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If promotion fails, only this start request is stopped and the system is not asked to
        // restart the service.
        if (!startServiceForeground()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        running = true
        // Runs after running is set, since presentIncoming rejects every alert while running is
        // false.
        voiceCallController.syncCallAlerts()

        heartbeat.start()
        maintenance.request()
        // A null or finished job launches a new loop on serviceScope; an active one is left as it
        // is.
        recoveryJob?.takeIf(Job::isActive) ?: run {
            recoveryJob = serviceScope.launch {
                while (isActive) {
                    delay(60_000)
                    maintenance.request()
                }
            }
        }

        return START_STICKY
    }

    /**
     * On API 35 and above the system calls this when the foreground service exceeds its time
     * limit, and the service must leave foreground and stop promptly.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        stopForeground(true)
        stopSelf(startId)
    }

    override fun onDestroy() {
        // Cleared first so that presentIncoming rejects alerts during teardown.
        running = false
        // Compares by identity so that a newer service instance registered in the meantime is not
        // dropped.
        if (instance === this) {
            instance = null
        }
        incomingCallNotification = null
        voiceCallController.syncCallAlerts()
        heartbeat.stop()
        // Cancelling the scope ends the 60-second loop and any maintenance coroutine still running
        // on it.
        serviceScope.cancel()
        super.onDestroy()
    }

    private fun createMaintenanceWorker(service: XmppService): ConnectionMaintenanceWorker =
        ConnectionMaintenanceWorker(
            service.serviceScope,
            { acquireHeartbeatWakeLease(service) },
            {
                service.xmppManager.maintainBackgroundConnection()
                // Stopping here leads to onDestroy, which tears down the heartbeat and the loop.
                if (!service.xmppManager.hasDesiredBackgroundConnection()) {
                    service.stopSelf()
                }
            },
            { e ->
                Log.w("XmppService", "Maintenance deferred: ${e::class.java.simpleName}")
            },
            75_000L,
        )

    private fun acquireHeartbeatWakeLease(service: XmppService): AutoCloseable =
        ConnectionWakeLease.acquire(
            service,
            "XmppHeartbeat",
            90_000L
        )!!

    private fun createNotification(): Notification {
        // From API 31 a PendingIntent must declare its mutability; FLAG_UPDATE_CURRENT reuses the
        // entry for request code 0.
        val openIntent =
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.service_notification_body))
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentIntent(openIntent)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setOngoing(true)
            .setShowWhen(false)
            .build()
    }

    private fun createNotificationChannel() {
        // Channels exist only from API 26; older versions use the priority set on the notification
        // itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val manager = getSystemService(NotificationManager::class.java)!!
        val name = getString(R.string.service_channel_name)
        val channel =
            NotificationChannel(
                CHANNEL_ID,
                name,
                NotificationManager.IMPORTANCE_MIN,
            ).apply {
                setShowBadge(false)
                enableLights(false)
                enableVibration(false)
            }
        // Running this on every onCreate does no harm, because re-creating an existing channel
        // keeps any settings the user changed.
        manager.createNotificationChannel(channel)
    }

    /**
     * Passing null switches back to the service notification. For example, with a call
     * notification showing, null re-promotes under id 1 and cancels 2402. On failure, the previous
     * notification is restored so the field matches what is displayed.
     */
    private fun presentIncoming(notification: Notification?): Boolean {
        if (!running) return false
        val previousNotification = incomingCallNotification
        // Nothing is shown and nothing is requested, so this counts as success without calling
        // into the system.
        if (previousNotification == null && notification == null) return true
        incomingCallNotification = notification
        val promoted = startServiceForeground()
        if (!promoted) {
            incomingCallNotification = previousNotification
        }
        return promoted
    }

    private fun startServiceForeground(): Boolean = try {
        val notification = incomingCallNotification ?: createNotification()
        val notificationId = if (incomingCallNotification != null) CALL_NOTIFICATION_ID else NOTIFICATION_ID
        val previousNotificationId = foregroundNotificationId
        // API 34 requires the foreground service type to be named when calling startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING)
        } else {
            startForeground(notificationId, notification)
        }
        foregroundNotificationId = notificationId
        // Removes the notification posted under the previous id once the service is foreground
        // under the new one.
        if (previousNotificationId != notificationId) {
            NotificationManagerCompat.from(this).cancel(previousNotificationId)
        }
        true
    } catch (e: Exception) {
        Log.w("XmppService", "Foreground promotion rejected: ${e::class.java.simpleName}")
        false
    }
}
