/*
 * Starting registers a non-exported receiver for the heartbeat action and the screen and idle
 * broadcasts, sets running, then arms a one-shot alarm; each received broadcast re-arms the next
 * alarm before calling wake, so heartbeats chain themselves every INTERVAL_MS. wake gets true only
 * for the heartbeat action. Stopping cancels the alarm and unregisters, and start and stop each
 * return early when already in that state.
 */
package biz.selvitia.app.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock

import androidx.core.content.ContextCompat

/**
 * Arms a repeating heartbeat alarm while running and wakes the connection on each
 * heartbeat, screen-on, user-present or device-idle-mode change.
 */
internal class ConnectionHeartbeatScheduler(
    private val context: Context,
    private val wake: (fromHeartbeat: Boolean) -> Unit,
) {
    private val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val action = "${context.packageName}.CONNECTION_HEARTBEAT"

    /**
     * Reusing this one PendingIntent means each arm() replaces any pending alarm instead of
     * stacking another.
     */
    private val pending = PendingIntent.getBroadcast(
        context,
        2651,
        Intent(action).setPackage(context.packageName),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    private var running = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // Broadcasts that arrive after stop() are dropped here, so they cannot re-arm a
            // cancelled alarm.
            if (!running) return
            // Re-arming on every broadcast, not only heartbeats, pushes the next heartbeat a full
            // interval past a screen-on or idle-mode change.
            arm()
            wake(intent.action == action)
        }
    }

    private fun arm() {
        val triggerAt = SystemClock.elapsedRealtime() + INTERVAL_MS
        // Exact alarms are only used when the app is exempt from battery optimizations.
        val wantExact = Build.VERSION.SDK_INT < 23 ||
            (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                .isIgnoringBatteryOptimizations(context.packageName)
        var scheduled = false
        // From API 31 exact alarms also need canScheduleExactAlarms(); if that is false or a
        // SecurityException is thrown, scheduled stays false and the inexact path below runs.
        if (wantExact && (Build.VERSION.SDK_INT < 31 || alarms.canScheduleExactAlarms())) {
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    alarms.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pending)
                } else {
                    @Suppress("DEPRECATION")
                    alarms.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pending)
                }
                scheduled = true
            } catch (_: SecurityException) {
            }
        }
        // The inexact alarm may fire later than triggerAt.
        if (!scheduled) {
            if (Build.VERSION.SDK_INT >= 23) {
                alarms.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pending)
            } else {
                @Suppress("DEPRECATION")
                alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pending)
            }
        }
    }

    fun start() {
        if (running) return
        val filter = IntentFilter(action).apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
            if (Build.VERSION.SDK_INT >= 23) addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        running = true
        arm()
    }

    fun stop() {
        if (!running) return
        running = false
        alarms.cancel(pending)
        context.unregisterReceiver(receiver)
    }

    companion object {
        /**
         * One minute, counted on elapsedRealtime, which keeps running while the device sleeps.
         */
        const val INTERVAL_MS = 60_000L
    }
}
