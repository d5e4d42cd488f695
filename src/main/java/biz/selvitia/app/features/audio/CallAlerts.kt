/*
 * Turns the current call state into alerts. While an outgoing call or call request is in progress
 * it loops a ringback tone. While a call is connecting, connected or reconnecting it keeps an
 * ongoing notification posted. For a ringing call it offers an incoming-call alert to the host
 * first and otherwise posts that alert itself. update is meant to run on every state change, and
 * stored fields keep the same call from restarting the tone. Every notification action is built by
 * pending, which tags its intent with owner, call and action extras; take reads those extras back
 * and removes them.
 */
package biz.selvitia.app.features.audio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * True only when the owner is known and matches the expected one, the call id matches, and the
 * call is still Incoming. For example, owner "a", expected "a" and a ringing call "c1" with id
 * "c1" pass, but the same call once Connected fails, so an action on a call that has moved on is
 * rejected.
 */
fun callActionMatches(
    owner: String?,
    call: VoiceCallUiState?,
    expectedOwner: String?,
    id: String?,
): Boolean =
    owner != null &&
        owner == expectedOwner &&
        call != null &&
        call.callId == id &&
        call.status == VoiceCallStatus.Incoming

class CallAlerts(
    private val context: Context,
    private val scope: CoroutineScope,
    private val host: IncomingCallNotificationHost = XmppIncomingCallNotificationHost,
) {
    private val notifications = NotificationManagerCompat.from(context)
    /**
     * Either a real outgoing call id or "request:<owner>" while a call is being started; null when
     * no ringback loop runs.
     */
    private var progressId: String? = null
    private var progressJob: Job? = null
    /**
     * Created inside the loop's coroutine and released only by stopProgress.
     */
    private var tone: ToneGenerator? = null
    /**
     * Owner and call id of the incoming alert last handed to the host or posted; cleared whenever
     * no incoming alert applies.
     */
    private var shown: Pair<String, String>? = null

    fun update(
        owner: String?,
        call: VoiceCallUiState?,
        notificationsEnabled: Boolean,
        starting: Boolean = false,
    ) {
        // An outgoing call gives its own id; failing that, a start in progress gives a request
        // key. For example, no call, owner "me@x" and starting true give "request:me@x", while
        // starting false gives null and stops the loop.
        val progressCallId = call
            ?.takeIf { it.status == VoiceCallStatus.Outgoing }
            ?.callId
            ?: owner?.takeIf { starting }?.let { "request:$it" }
        // With an unchanged id the running loop is kept, so repeated updates for one call do not
        // restart the tone.
        if (progressCallId == null) stopProgress() else if (progressId != progressCallId) {
            stopProgress()
            progressId = progressCallId
            progressJob = scope.launch {
                // Construction can throw on some devices; the tone then stays null and the loop
                // only waits. Volume 65 is on ToneGenerator's 0..100 scale.
                tone = runCatching { ToneGenerator(AudioManager.STREAM_VOICE_CALL, 65) }.getOrNull()
                while (isActive) {
                    // A one-second tone every four seconds, so the pattern is one second of tone
                    // and three of silence. delay is cancellable, so cancelling the job ends the
                    // loop.
                    runCatching { tone?.startTone(ToneGenerator.TONE_SUP_RINGTONE, 1_000) }
                    delay(4_000)
                }
            }
        }
        // Only these three states keep the ongoing call notification, id 2403; any other state
        // cancels it.
        if (
            owner != null &&
            call != null &&
            call.status in setOf(
                VoiceCallStatus.Connecting,
                VoiceCallStatus.Connected,
                VoiceCallStatus.Reconnecting,
            )
        ) {
            // The channel has to exist before posting on O and later; creating it again on each
            // update keeps the existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .createNotificationChannel(
                        NotificationChannel(
                            "voice_call_microphone",
                            context.getString(R.string.voice_call_service_channel),
                            NotificationManager.IMPORTANCE_LOW,
                        ),
                    )
            }
            val notification = NotificationCompat.Builder(
                context,
                "voice_call_microphone",
            )
                .setSmallIcon(android.R.drawable.stat_sys_phone_call)
                .setContentTitle(call.peerName)
                .setContentText(context.getString(R.string.voice_call_service_active))
                .addAction(
                    android.R.drawable.stat_sys_phone_call,
                    context.getString(R.string.voice_call_end),
                    pending(owner, call.callId, "end"),
                )
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(pending(owner, call.callId, "open"))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            // acceptedAtSeconds is in seconds, and setWhen needs milliseconds, so 1_000 becomes
            // 1_000_000. Zero means the call is not accepted yet, and no chronometer is shown.
            if (call.acceptedAtSeconds > 0) {
                notification.setWhen(call.acceptedAtSeconds * 1_000)
                    .setUsesChronometer(true)
            }
            try {
                notifications.notify(
                    null,
                    2403,
                    notification.build(),
                )
            } catch (error: SecurityException) {
                // Posting without permission is ignored.
            }
        } else notifications.cancel(2403)
        // A missing owner or call, a non-ringing call or disabled call alerts withdraw the
        // incoming alert from both the host and the tray.
        if (
            owner == null ||
            call == null ||
            call.status != VoiceCallStatus.Incoming ||
            !notificationsEnabled
        ) {
            host.present(null)
            notifications.cancel(INCOMING_ID)
            shown = null
            return
        }
        // An alert still up for this call is left as it is; reposting it would restart the ringtone.
        if (shown == owner to call.callId && notifications.activeNotifications.any { it.id == INCOMING_ID }) return
        // Returns without posting when the system blocks the app's notifications; shown is left
        // unchanged.
        if (!notifications.areNotificationsEnabled()) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the ringtone sound and vibration belong to the channel, not to each
            // notification.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, context.getString(R.string.call_incoming_channel), NotificationManager.IMPORTANCE_HIGH)
                    .apply {
                        description = context.getString(R.string.call_incoming_channel_help)
                        setSound(
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build(),
                        )
                        enableVibration(true)
                    },
            )
        }
        val peerName = call.peerName
        // Avatars over 256 KiB are skipped. A bounds-only pass then rejects sizes outside 1..2048,
        // and the real decode is sampled toward 128 px. For example, 1024x512 gives sample size 8
        // and about 128x64. Any decode failure leaves the caller without an icon.
        val avatarIcon = call.peerAvatar
            ?.takeIf { it.size <= 256 * 1_024 }
            ?.let { bytes ->
                runCatching {
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
                    if (bounds.outWidth !in 1..2_048 || bounds.outHeight !in 1..2_048)
                        return@let null
                    val options = BitmapFactory.Options().apply {
                        inSampleSize = (max(bounds.outWidth, bounds.outHeight) / 128).coerceAtLeast(1)
                    }
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                }.getOrNull()?.let(IconCompat::createWithBitmap)
            }
        val caller = Person.Builder()
            .setName(peerName)
            .setIcon(avatarIcon)
            .setImportant(true)
            .build()
        val launch = pending(owner, call.callId, "open")
        // Availability of the host decides between CallStyle with answer and decline buttons and
        // plain actions.
        val fullScreen = host.available
        val notification =
            { callStyle: Boolean ->
                buildIncoming(
                    call = call,
                    launch = launch,
                    caller = caller,
                    ownerJid = owner,
                    fullScreen = callStyle,
                )
            }
        // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or opened.
        val incoming = notification(fullScreen).apply { flags = flags or Notification.FLAG_INSISTENT }
        // When the host accepts the CallStyle alert, nothing is posted here.
        if (fullScreen && host.present(incoming)) {
            shown = owner to call.callId
            return
        }
        // If the host was available but refused the alert, a plain-action copy is rebuilt with the
        // same insistent flag and posted in its place.
        val telecomPlain = if (fullScreen) notification(false)
            .apply { flags = flags or Notification.FLAG_INSISTENT } else incoming
        try {
            notifications.notify(
                null,
                INCOMING_ID,
                telecomPlain,
            )
        } catch (error: SecurityException) {
            // Posting without permission is ignored.
        }
        shown = owner to call.callId
    }

    /**
     * Builds the ringing-call notification for the incoming channel. It is ongoing, at maximum
     * priority, alerts on every post and times out after 45 seconds. With fullScreen set, decline
     * and answer go into CallStyle; otherwise they become two ordinary actions with their own
     * labels.
     */
    private fun buildIncoming(
        call: VoiceCallUiState,
        launch: PendingIntent,
        caller: Person,
        ownerJid: String,
        fullScreen: Boolean,
    ): Notification {
        val builder = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_phone_call)
            .setContentTitle(call.peerName)
            .setContentText(context.getString(R.string.voice_call_incoming))
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setContentIntent(launch)
            .apply {
                if (fullScreen) {
                    val decline = pending(ownerJid, call.callId, "decline")
                    val answer = pending(ownerJid, call.callId, "answer")
                    setStyle(
                        NotificationCompat.CallStyle.forIncomingCall(
                            caller,
                            decline,
                            answer,
                        ),
                    )
                } else {
                    addAction(
                        android.R.drawable.ic_menu_close_clear_cancel,
                        context.getString(R.string.voice_call_decline),
                        pending(ownerJid, call.callId, "decline"),
                    )
                    addAction(
                        android.R.drawable.stat_sys_phone_call,
                        context.getString(R.string.voice_call_accept),
                        pending(ownerJid, call.callId, "answer"),
                    )
                }
            }
            .setOngoing(true)
            .setOnlyAlertOnce(false)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setTimeoutAfter(45_000)

        // Before O there are no channels, so the ringtone is attached to the notification itself
        // on the ring stream.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            @Suppress("DEPRECATION")
            builder
                .setSound(
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
                    AudioManager.STREAM_RING,
                )
        }
        return builder.build()
    }

    private fun pending(ownerJid: String, callId: String, action: String): PendingIntent {
        val receiver = action in setOf("decline", "end")
        val target = if (receiver) CallActionReceiver::class.java else if (action == "answer") {
            CallAnswerActivity::class.java
        } else MainActivity::class.java
        val intent = Intent(context, target).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            data = Uri.parse("selvitia://call/$callId/$action")
            putExtra(OWNER, ownerJid)
            putExtra(CALL, callId)
            putExtra(ACTION, action)
        }
        return if (receiver) {
            PendingIntent.getBroadcast(
                context,
                action.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        } else {
            PendingIntent.getActivity(
                context,
                action.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
    }

    /**
     * Cancels the loop and clears progressId so the next update starts a new loop for any id. It
     * then stops and releases the generator; runCatching absorbs errors it throws. With nothing
     * running, every step does nothing.
     */
    private fun stopProgress() {
        progressJob?.cancel()
        progressJob = null
        progressId = null
        runCatching { tone?.stopTone(); tone?.release() }
        tone = null
    }

    companion object {
        /**
         * Incoming alerts use id 2402, the ongoing call notification uses 2403 and missed calls
         * use 2404.
         */
        private const val CHANNEL = "voice_calls_incoming_v2"
        private const val INCOMING_ID = 2_402
        private const val OWNER = "call_alert_owner"
        private const val CALL = "call_alert_id"
        private const val ACTION = "call_alert_action"
        /**
         * Posts a default-importance missed-call notification that opens the chat with the peer.
         * The tag "missed:<owner>:<id>" keeps each missed call separate, and posting the same id
         * again replaces it. Nothing is posted when the app's notifications are blocked.
         */
        fun missed(
            context: Context,
            owner: String,
            peer: String,
            name: String,
            id: String,
        ) {
            val notifier = NotificationManagerCompat.from(context)
            if (!notifier.areNotificationsEnabled()) return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                (
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    ).createNotificationChannel(
                    NotificationChannel(
                        "voice_calls_missed",
                        context.getString(R.string.call_missed_channel),
                        NotificationManager.IMPORTANCE_DEFAULT,
                    ),
                )
            }
            // Unlike pending, this intent carries no call action extras, so take returns nulls for
            // it.
            val intent = Intent(context, MainActivity::class.java)
                .putExtra("EXTRA_OWNER_JID", owner)
                .putExtra("EXTRA_JID", peer)
            // The request code comes from the call id, so each missed call keeps its own intent
            // extras under FLAG_UPDATE_CURRENT.
            val pending = PendingIntent.getActivity(
                context,
                id.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            val notification = NotificationCompat.Builder(context, "voice_calls_missed")
                .setSmallIcon(android.R.drawable.stat_notify_missed_call)
                .setContentTitle(
                    context.getString(R.string.call_missed_notification, name),
                )
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_MISSED_CALL)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .build()
            try {
                notifier.notify("missed:$owner:$id", 2_404, notification)
            } catch (error: SecurityException) {
                // Posting without permission is ignored.
            }
        }


        /**
         * Returns owner, call id and action, each null if absent, then removes them so a later
         * read of the same intent yields nulls and the action is not handled twice.
         */
        fun take(intent: Intent): Triple<String?, String?, String?> =
            Triple(
                intent.getStringExtra(OWNER),
                intent.getStringExtra(CALL),
                intent.getStringExtra(ACTION),
            ).also {
                intent.removeExtra(OWNER)
                intent.removeExtra(CALL)
                intent.removeExtra(ACTION)
            }
    }
}
